/*
 * Carries one service's fields from the server JSON, where the id arrives under _id, and moves
 * them between screens as a Parcelable made of five strings.
 */
package com.elravo.user.model.vendor.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service a partner sells in the app. price is kept as the text the server sends and is shown
 * after the currency.
 */
public class VendorService implements Parcelable {

    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("price")
    public String price;

    public VendorService() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public VendorService(Parcel in) {
        // Five strings in the fixed order id, name, description, currency, price; this order and
        // writeToParcel's must change together.
        id = in.readString();
        name = in.readString();
        description = in.readString();
        currency = in.readString();
        price = in.readString();
    }

    public static final Creator<VendorService> CREATOR = new Creator<VendorService>() {
        @Override
        public VendorService createFromParcel(Parcel in) {
            return new VendorService(in);
        }

        @Override
        public VendorService[] newArray(int size) {
            return new VendorService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(currency);
        parcel.writeString(price);
    }
}
