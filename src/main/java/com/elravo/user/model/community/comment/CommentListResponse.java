/*
 * Wraps a JSON reply that holds a success flag and a list of Comment objects, and parcels the
 * whole reply. Each list element is handed to the writeToParcel and CREATOR of Comment.
 */
package com.elravo.user.model.community.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentListResponse implements Parcelable {
    @Expose
    @SerializedName("data")
    public ArrayList<Comment> data;
    @Expose
    @SerializedName("success")
    public boolean success;

    public CommentListResponse() {}

    public ArrayList<Comment> getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The list is written as a typed list, then success as one byte, 1 for true and 0 for false;
     * the constructor below reads them back in the same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.data);
        parcel.writeByte(this.success ? (byte) 1 : 0);
    }

    public CommentListResponse(Parcel parcel) {
        this.data = parcel.createTypedArrayList(Comment.CREATOR);
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.success = parcel.readByte() != 0;
    }

    public static final Creator<CommentListResponse> CREATOR = new Creator<CommentListResponse>() {
        @Override
        public CommentListResponse createFromParcel(Parcel in) {
            return new CommentListResponse(in);
        }

        @Override
        public CommentListResponse[] newArray(int size) {
            return new CommentListResponse[size];
        }
    };
}
