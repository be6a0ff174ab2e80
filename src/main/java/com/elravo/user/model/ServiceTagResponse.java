/*
 * Wraps a tag list reply: a success flag plus the ServiceTag entries. Gson parses it from JSON,
 * and it is parcelable, with write and read order matching.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceTagResponse implements Parcelable {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<ServiceTag> data;

    public ServiceTagResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ServiceTag> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success travels as one byte, 1 for true, and any nonzero byte reads back as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // The typed list is written without per-item class names.
        // createTypedArrayList(ServiceTag.CREATOR) rebuilds it, and a null list stays null.
        dest.writeTypedList(this.data);
    }

    public ServiceTagResponse(Parcel in) {
        this.success = in.readByte() != 0;
        this.data = in.createTypedArrayList(ServiceTag.CREATOR);
    }

    public static final Parcelable.Creator<ServiceTagResponse> CREATOR = new Parcelable.Creator<ServiceTagResponse>() {
        @Override
        public ServiceTagResponse createFromParcel(Parcel source) {
            return new ServiceTagResponse(source);
        }

        @Override
        public ServiceTagResponse[] newArray(int size) {
            return new ServiceTagResponse[size];
        }
    };
}
