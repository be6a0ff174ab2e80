/*
 * Holds a small set of a user's details (id, first name, last name and profile image), mapped from
 * JSON by Gson and made parcelable for passing between Android components.
 */
package com.elravo.user.model.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostUser implements Parcelable {

    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("firstname")
    public String firstName;
    @Expose
    @SerializedName("lastname")
    public String lastName;
    @Expose
    @SerializedName("profile_image")
    public String profileImage;

    public PostUser() {
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the order they are declared, and the Parcel constructor reads
     * them back in that same order. A change to one side must be made on the other too, or ids and
     * names would come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.profileImage);
    }

    public PostUser(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.profileImage = in.readString();
    }

    /**
     * Android needs this static field to rebuild PostUser instances from a Parcel.
     */
    public static final Creator<PostUser> CREATOR = new Creator<PostUser>() {
        @Override
        public PostUser createFromParcel(Parcel source) {
            return new PostUser(source);
        }

        @Override
        public PostUser[] newArray(int size) {
            return new PostUser[size];
        }
    };
}
