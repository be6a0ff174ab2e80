/*
 * Holds one project's detail as Gson reads it from the JSON keys named in each @SerializedName,
 * and carries it between Android components as a Parcelable. Gson fills the public fields through
 * the no-argument constructor. The Parcel constructor and writeToParcel copy the same eleven
 * fields in one fixed order. The consultant is nested as a Parcelable and the services as a typed
 * list of ServiceData.
 */
package com.elravo.user.model.project.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.model.Consultant;

import java.util.ArrayList;

public class ProjectDetail implements Parcelable {

    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("projectId")
    public String projectId;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("orderType")
    public int orderType;
    @Expose
    @SerializedName("consultant")
    public Consultant consultant;
    @Expose
    @SerializedName("serviceDate")
    public String serviceDate;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("servicediscountpercentage")
    public double servicediscountpercentage;
    @Expose
    @SerializedName("servicevat")
    public double servicevat;
    @Expose
    @SerializedName("servicevatlabel")
    public String servicevatlabel;
    @Expose
    @SerializedName("services")
    public ArrayList<ServiceData> services = null;

    /**
     * Gson uses this constructor; any key missing from the JSON leaves its field at the Java
     * default, so services stays null.
     */
    public ProjectDetail() {
    }

    public Consultant getConsultant() {
        return consultant;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public double getServiceDiscountPercentage() {
        return servicediscountpercentage;
    }

    public double getServiceVat() {
        return servicevat;
    }

    public String getServiceVatLabel() {
        return servicevatlabel;
    }

    public ArrayList<ServiceData> getServices() {
        return services;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later read takes the wrong bytes.
     */
    public ProjectDetail(Parcel in) {
        id = in.readString();
        projectId = in.readString();
        status = in.readInt();
        orderType = in.readInt();
        // readParcelable needs Consultant's class loader to load the nested object; a consultant
        // written as null comes back as null.
        consultant = in.readParcelable(Consultant.class.getClassLoader());
        serviceDate = in.readString();
        location = in.readString();
        servicediscountpercentage = in.readDouble();
        servicevat = in.readDouble();
        servicevatlabel = in.readString();
        // Pairs with writeTypedList, which stores no class names, so ServiceData.CREATOR builds
        // each element; a null list comes back as null.
        services = in.createTypedArrayList(ServiceData.CREATOR);
    }

    /**
     * Android calls this creator to rebuild ProjectDetail objects and arrays from a parcel.
     */
    public static final Creator<ProjectDetail> CREATOR = new Creator<ProjectDetail>() {
        @Override
        public ProjectDetail createFromParcel(Parcel in) {
            return new ProjectDetail(in);
        }

        @Override
        public ProjectDetail[] newArray(int size) {
            return new ProjectDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(projectId);
        parcel.writeInt(status);
        parcel.writeInt(orderType);
        // Passes the caller's flags on to the nested Consultant.
        parcel.writeParcelable(consultant, i);
        parcel.writeString(serviceDate);
        parcel.writeString(location);
        parcel.writeDouble(servicediscountpercentage);
        parcel.writeDouble(servicevat);
        parcel.writeString(servicevatlabel);
        parcel.writeTypedList(services);
    }

}
