/*
 * Holds the server's success flag and its list of services, and parcels them as one byte followed
 * by a list written with writeList.
 */
package com.elravo.user.model.vendor.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope for a partner's service list, unparceled through the VendorService class loader.
 */
public class VendorServiceListResponse implements Parcelable {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("data")
    public ArrayList<VendorService> data = null;

    public VendorServiceListResponse() {
    }

    public VendorServiceListResponse(Parcel in) {
        // The flag travels as a byte, 1 for true and 0 for false; it is read first because it is
        // written first.
        success = in.readByte() != 0;
        data = new ArrayList<>();
        // readList appends into the fresh list, and the class loader lets it rebuild each
        // VendorService through that class's CREATOR.
        in.readList(data, VendorService.class.getClassLoader());
    }

    public static final Creator<VendorServiceListResponse> CREATOR = new Creator<VendorServiceListResponse>() {
        @Override
        public VendorServiceListResponse createFromParcel(Parcel in) {
            return new VendorServiceListResponse(in);
        }

        @Override
        public VendorServiceListResponse[] newArray(int size) {
            return new VendorServiceListResponse[size];
        }
    };

    public ArrayList<VendorService> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (success ? 1 : 0));
        // Each element is written as a Parcelable, which is why reading needs VendorService's
        // class loader.
        parcel.writeList(data);
    }
}
