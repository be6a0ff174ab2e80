/*
 * Maps the rating and feedback JSON keys through Gson, and parcels them as a float followed by a
 * string, which CREATOR reads back through the Parcel constructor.
 */
package com.elravo.user.model.project.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The rating given to a service line: stars and the written feedback, parcelled in that order.
 */
public class Rating implements Parcelable {

    @Expose
    @SerializedName("rating")
    public float rating;
    @Expose
    @SerializedName("feedback")
    public String feedback;

    public Rating() {
    }

    public float getRating() {
        return rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public Rating(Parcel in) {
        // readFloat must come before readString, the order writeToParcel uses; swapping them would
        // misread the bytes.
        rating = in.readFloat();
        feedback = in.readString();
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(rating);
        parcel.writeString(feedback);
    }
}
