/*
 * Pairs an id with a start date string from a coordinator availability reply, and can be put into
 * a Parcel to pass between Android components. The date is kept exactly as the server sends it,
 * with no parsing. Write and read both handle id first, then startDate.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoordinatorAvailability implements Parcelable {

    /**
     * Unlike most models here, this id maps from the key "id", not "_id".
     */
    @SerializedName("id")
    @Expose
    public String id;


    @SerializedName("start_date")
    @Expose
    public String startDate;


    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startDate);
    }

    public CoordinatorAvailability() {
    }

    public CoordinatorAvailability(Parcel in) {
        id = in.readString();
        startDate = in.readString();
    }

    public static final Creator<CoordinatorAvailability> CREATOR = new Creator<CoordinatorAvailability>() {
        @Override
        public CoordinatorAvailability createFromParcel(Parcel in) {
            return new CoordinatorAvailability(in);
        }

        @Override
        public CoordinatorAvailability[] newArray(int size) {
            return new CoordinatorAvailability[size];
        }
    };

}
