/*
 * One order inside a consultant entry: id, location, numeric order type and the linked Consultant.
 * It is filled by Gson and can be parcelled whole, with the consultant nested through its own
 * Parcelable support.
 */
package com.elravo.user.model.consultantlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.model.Consultant;

public class Order implements Parcelable {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("orderType")
    public int orderType;
    @Expose
    @SerializedName("consultant")
    public Consultant consultant;

    public Consultant getConsultant() {
        return consultant;
    }

    public String getId() {
        return id;
    }

    /**
     * Never returns null or empty text: a null or empty location gives "----". The raw field is
     * still what gets parcelled, so a null location stays null after a round trip.
     */
    public String getLocation() {
        if(location==null || location.isEmpty()){
            return "----";
        }else{
            return location;
        }
    }

    public int getOrderType() {
        return orderType;
    }

    public Order() {
    }

    /**
     * The field order here must match writeToParcel exactly: id, location, orderType, then
     * consultant. The consultant is read with Consultant's class loader so its own creator can be
     * found.
     */
    public Order(Parcel in) {
        id = in.readString();
        location = in.readString();
        orderType = in.readInt();
        consultant = in.readParcelable(Consultant.class.getClassLoader());
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(location);
        parcel.writeInt(orderType);
        parcel.writeParcelable(consultant, i);
    }
}
