/*
 * Wraps a vendor-list reply with its success flag and its list of Vendor objects. Gson fills it
 * from JSON, and it can also travel as a Parcelable, with the flag stored as a byte and the list
 * written element by element.
 */
package com.elravo.user.model.vendor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VendorListResponse implements Parcelable {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("data")
    public ArrayList<Vendor> data = null;

    public VendorListResponse() {
    }

    public VendorListResponse(Parcel in) {
        success = in.readByte() != 0;
        // The list is created before readList fills it, so data is never null after reading from a
        // parcel.
        data = new ArrayList<>();
        // writeList records each element's type with it, so readList needs Vendor's class loader
        // to rebuild the Vendor objects.
        in.readList(data, Vendor.class.getClassLoader());
    }

    public static final Creator<VendorListResponse> CREATOR = new Creator<VendorListResponse>() {
        @Override
        public VendorListResponse createFromParcel(Parcel in) {
            return new VendorListResponse(in);
        }

        @Override
        public VendorListResponse[] newArray(int size) {
            return new VendorListResponse[size];
        }
    };

    public ArrayList<Vendor> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Stored as 1 for true and 0 for false; the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (success ? 1 : 0));
        parcel.writeList(data);
    }
}
