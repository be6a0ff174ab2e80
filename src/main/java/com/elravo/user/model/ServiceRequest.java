/*
 * Carries the body of a service order: the service id, the chosen package type, whether the
 * company pays, and the company address. Gson handles the exposed fields, while serviceName is an
 * extra client-side value. As a Parcelable, writeToParcel writes four values in the order the
 * Parcel constructor reads them.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceRequest implements Parcelable {
    @Expose
    @SerializedName("service")
    public String service;
    @Expose
    @SerializedName("packageType")
    public int packageType;
    @Expose
    @SerializedName("paidbycompany")
    public boolean paidbycompany;
    @Expose
    @SerializedName("companyaddress")
    public CompanyAddress companyaddress;

    public String serviceName;

    public CompanyAddress getCompanyAddress() {
        return companyaddress;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getService() {
        return service;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isPaidByCompany() {
        return paidbycompany;
    }

    /**
     * The setter names use the camel-case form, while the stored field keeps the lowercase JSON
     * key spelling.
     */
    public void setCompanyAddress(CompanyAddress companyAddress) {
        companyaddress = companyAddress;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setPaidByCompany(boolean paidByCompany) {
        paidbycompany = paidByCompany;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.service);
        dest.writeInt(this.packageType);
        // The boolean is written as one byte, 1 for true, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.paidbycompany ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.companyaddress, flags);
    }

    public ServiceRequest() {
    }

    public ServiceRequest(Parcel in) {
        this.service = in.readString();
        this.packageType = in.readInt();
        this.paidbycompany = in.readByte() != 0;
        // Reads the address with CompanyAddress's class loader. An address written as null by
        // writeParcelable comes back as null.
        this.companyaddress = in.readParcelable(CompanyAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceRequest> CREATOR = new Parcelable.Creator<ServiceRequest>() {
        @Override
        public ServiceRequest createFromParcel(Parcel source) {
            return new ServiceRequest(source);
        }

        @Override
        public ServiceRequest[] newArray(int size) {
            return new ServiceRequest[size];
        }
    };
}
