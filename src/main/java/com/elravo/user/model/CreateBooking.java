/*
 * Groups two Move objects, moveIn and moveOut, into one booking body that Gson can serialize and
 * that can be parcelled as a whole. Each Move is nested with writeParcelable, so its own
 * writeToParcel decides its layout inside this parcel.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateBooking implements Parcelable {

    @SerializedName("moveIn")
    @Expose
    public Move moveIn;
    @SerializedName("moveOut")
    @Expose
    public Move moveOut;

    public Move getMoveIn() {
        return moveIn;
    }

    public Move getMoveOut() {
        return moveOut;
    }

    public void setMoveIn(Move moveIn) {
        this.moveIn = moveIn;
    }

    public void setMoveOut(Move moveOut) {
        this.moveOut = moveOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the content and accepts null. A booking
        // with only one side set therefore round-trips with the other side left null.
        dest.writeParcelable(moveIn,flags);
        dest.writeParcelable(moveOut,flags);
    }

    public CreateBooking() {
    }

    public CreateBooking(Parcel in) {
        // Move's class loader is passed so the stored class name can be resolved when reading. The
        // two reads follow the write order, moveIn then moveOut.
        moveIn = in.readParcelable(Move.class.getClassLoader());
        moveOut = in.readParcelable(Move.class.getClassLoader());
    }

    public static final Creator<CreateBooking> CREATOR = new Creator<CreateBooking>() {
        @Override
        public CreateBooking createFromParcel(Parcel in) {
            return new CreateBooking(in);
        }

        @Override
        public CreateBooking[] newArray(int size) {
            return new CreateBooking[size];
        }
    };

}
