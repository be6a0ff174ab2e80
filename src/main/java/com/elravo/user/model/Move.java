/*
 * Describes one side of a booking: a consultant, a location, a service date, servicevatlabel and
 * servicevat, two first-order amounts and the list of requested ServiceRequest items. It is mapped
 * from JSON by Gson and is parcelable. Setters let callers fill it step by step. The parcel layout
 * differs from the field order: the four strings, then servicevat, the services list,
 * moveinfirstorder and moveoutfirstorder, and the Parcel constructor must read in exactly that
 * sequence.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Move implements Parcelable {

    @SerializedName("consultant")
    @Expose
    public String consultant;

    @SerializedName("location")
    @Expose
    public String location;

    @SerializedName("moveinfirstorder")
    @Expose
    public double moveinfirstorder;

    @SerializedName("moveoutfirstorder")
    @Expose
    public double moveoutfirstorder;

    @SerializedName("serviceDate")
    @Expose
    public String serviceDate;

    @SerializedName("servicevatlabel")
    @Expose
    public String servicevatlabel;


    @SerializedName("servicevat")
    @Expose
    public double servicevat;

    @SerializedName("services")
    @Expose
    public ArrayList<ServiceRequest> services;

    public String getConsultant() {
        return consultant;
    }

    public String getLocation() {
        return location;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public ArrayList<ServiceRequest> getServices() {
        return services;
    }

    /**
     * Treats a null list and an empty list alike, so callers can test for no services without a
     * separate null check.
     */
    public boolean isEmpty() {
        return (services == null || services.isEmpty());
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMoveinfirstorder(double moveinfirstorder) {
        this.moveinfirstorder = moveinfirstorder;
    }

    public void setMoveoutfirstorder(double moveoutfirstorder) {
        this.moveoutfirstorder = moveoutfirstorder;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setServices(ArrayList<ServiceRequest> services) {
        this.services = services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consultant);
        dest.writeString(location);
        dest.writeString(serviceDate);
        dest.writeString(servicevatlabel);
        dest.writeDouble(servicevat);
        // writeTypedList writes each ServiceRequest through its own writeToParcel and records a
        // null list as null.
        dest.writeTypedList(services);
        dest.writeDouble(moveinfirstorder);
        dest.writeDouble(moveoutfirstorder);
    }

    public Move() {
    }

    public Move(Parcel in) {
        consultant = in.readString();
        location  = in.readString();
        serviceDate = in.readString();
        servicevatlabel = in.readString();
        servicevat = in.readDouble();
        // createTypedArrayList rebuilds the items through ServiceRequest.CREATOR and returns null
        // for a list written as null, so isEmpty's null check also covers instances read from a
        // parcel.
        services = in.createTypedArrayList(ServiceRequest.CREATOR);
        moveinfirstorder = in.readDouble();
        moveoutfirstorder = in.readDouble();
    }

    public static final Creator<Move> CREATOR = new Creator<Move>() {
        @Override
        public Move createFromParcel(Parcel in) {
            return new Move(in);
        }

        @Override
        public Move[] newArray(int size) {
            return new Move[size];
        }
    };

    public String getServicevatlabel() {
        return servicevatlabel;
    }

    public double getServicevat() {
        return servicevat;
    }

    public void setServicevat(double servicevat) {
        this.servicevat = servicevat;
    }

    public void setServicevatlabel(String servicevatlabel) {
        this.servicevatlabel = servicevatlabel;
    }
}
