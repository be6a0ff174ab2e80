/*
 * Describes a plan with an integer id, a description and a price kept as a string, read by Gson
 * from JSON and parcelable between Android components. The parcel order is price, id, description,
 * with id written as an int between the two strings.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanType implements Parcelable {

    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("description")
    @Expose
    public String description;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // price keeps whatever string the server sent, and no numeric parsing happens here.
        dest.writeString(price);
        dest.writeInt(id);
        dest.writeString(description);
    }

    public PlanType() {
    }

    public PlanType(Parcel in) {
        price = in.readString();
        id = in.readInt();
        description = in.readString();
    }

    public static final Creator<PlanType> CREATOR = new Creator<PlanType>() {
        @Override
        public PlanType createFromParcel(Parcel in) {
            return new PlanType(in);
        }

        @Override
        public PlanType[] newArray(int size) {
            return new PlanType[size];
        }
    };
}
