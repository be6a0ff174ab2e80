/*
 * Describes a consultant as Gson reads it from JSON: an id, names, contact details, a profile
 * image, a rating and a profile tag. It can be passed between Android components as a Parcelable.
 * There are only getters, so values come from deserialization or from a parcel. writeToParcel and
 * the Parcel constructor handle twelve fields in one shared order that mixes strings, two ints and
 * a float, and the typed write and read calls at each position must match.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Consultant implements Parcelable {

    /**
     * The JSON key is "_id" while the Java field is id. The numeric userId below is a separate
     * value.
     */
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("firstname")
    @Expose
    public String firstname;
    @SerializedName("lastname")
    @Expose
    public String lastname;
    /**
     * userId, countryCode and rating are primitives, so they fall back to 0 when their keys are
     * missing, while the string fields stay null.
     */
    @SerializedName("userId")
    @Expose
    public int userId;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("sb_id")
    @Expose
    public String sbId;
    @SerializedName("countryCode")
    @Expose
    public int countryCode;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("profile_image")
    @Expose
    public String profileImage;
    @SerializedName("rating")
    @Expose
    public float rating;
    @SerializedName("user_profiletag")
    @Expose
    public String userProfileTag;

    public int getCountryCode() {
        return countryCode;
    }

    public String getDescription() {
        return description;
    }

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

    public String getPhone() {
        return phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public float getRating() {
        return rating;
    }

    public String getSbId() {
        return sbId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserProfileTag() {
        return userProfileTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each position uses the call for that field's type: writeInt for userId and countryCode,
        // writeFloat for rating. The Parcel constructor must use readInt and readFloat at those
        // same positions, or every later value is misread.
        dest.writeString(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeInt(userId);
        dest.writeString(email);
        dest.writeString(sbId);
        dest.writeInt(countryCode);
        dest.writeString(phone);
        dest.writeString(description);
        dest.writeString(profileImage);
        dest.writeFloat(rating);
        dest.writeString(userProfileTag);
    }

    public Consultant() {
    }

    public static final Creator<Consultant> CREATOR = new Creator<Consultant>() {
        @Override
        public Consultant createFromParcel(Parcel in) {
            return new Consultant(in);
        }

        @Override
        public Consultant[] newArray(int size) {
            return new Consultant[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step, including the int and float reads at the third, seventh
     * and eleventh positions.
     */
    public Consultant(Parcel in) {
        id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        userId = in.readInt();
        email = in.readString();
        sbId = in.readString();
        countryCode = in.readInt();
        phone = in.readString();
        description = in.readString();
        profileImage = in.readString();
        rating = in.readFloat();
        userProfileTag = in.readString();
    }

}
