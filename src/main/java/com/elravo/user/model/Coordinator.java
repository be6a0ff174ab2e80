/*
 * Carries a coordinator's id, first and last name, email and profile image, filled by Gson from
 * JSON and passable between Android components as a Parcelable. There are no setters, so values
 * arrive only through deserialization or a parcel. The five strings are written and read in the
 * same order, id, firstname, lastname, email, profileImage, and both methods must keep that order.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coordinator implements Parcelable {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("firstname")
    @Expose
    public String firstname;
    @SerializedName("lastname")
    @Expose
    public String lastname;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("profile_image")
    @Expose
    public String profileImage;

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getProfileImage() {
        return profileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(profileImage);
    }

    public Coordinator() {
    }

    /**
     * Reads the strings in writeToParcel's order. Any string written there as null comes back as
     * null.
     */
    public Coordinator(Parcel in) {
        id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        profileImage = in.readString();
    }

    public static final Creator<Coordinator> CREATOR = new Creator<Coordinator>() {
        @Override
        public Coordinator createFromParcel(Parcel in) {
            return new Coordinator(in);
        }

        @Override
        public Coordinator[] newArray(int size) {
            return new Coordinator[size];
        }
    };
}
