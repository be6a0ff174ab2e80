/*
 * Holds one service line of a project detail, mapped by Gson from JSON and passed between Android
 * components as a Parcelable. Most fields are plain values, but companyaddress stays a raw
 * JsonElement because it may arrive as an object or as a bare value. getCompanyaddress turns that
 * element into a CompanyAddress when asked. The Parcel constructor and writeToParcel copy
 * seventeen fields in one fixed order, storing the booleans as bytes and the address as its JSON
 * text. Three setters let callers change the discount and the VAT value and label after parsing.
 */
package com.elravo.user.model.project.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.elravo.user.model.CompanyAddress;
import com.elravo.user.model.Service;

public class ServiceData implements Parcelable {

    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("discount")
    public double discount;
    @Expose
    @SerializedName("servicecredit")
    public double servicecredit;
    @Expose
    @SerializedName("allowance")
    public double allowance;

    @Expose
    @SerializedName("servicevat")
    public double servicevat;

    @Expose
    @SerializedName("servicevatlabel")
    public String servicevatlabel;

    @Expose
    @SerializedName("service")
    public Service service;
    @Expose
    @SerializedName("packageType")
    public int packageType;
    @Expose
    @SerializedName("price")
    public String price;
    @Expose
    @SerializedName(value = "currency")
    public String currency;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;

    @Expose
    @SerializedName("total_hours")
    public String totalHours;
    @Expose
    @SerializedName("rating")
    public Rating rating;
    @Expose
    @SerializedName("paidbycompany")
    public boolean paidbycompany;

    @Expose
    @SerializedName("company_allowance")
    public boolean companyAllowance;

    /**
     * Left unparsed so that both an object and a bare value fit this one field; read it through
     * getCompanyaddress.
     */
    @Expose
    @SerializedName("companyaddress")
    public JsonElement companyaddress;

    public ServiceData() {
    }

    public double getAllowance() {
        return allowance;
    }

    /**
     * Builds a new CompanyAddress on each call, so changes to the result never reach
     * companyaddress. Returns null while the field is null or a JSON null.
     */
    public CompanyAddress getCompanyaddress() {
        if (companyaddress == null || companyaddress.isJsonNull()) {
            return null;
        }

        // The address comes either as a full object or as a plain string
        Gson gson = new Gson();
        // Only a JsonObject is mapped field by field through Gson. Any other non-null element is
        // read with getAsString, and that text is stored with setCompanyshouse on an otherwise
        // empty CompanyAddress.
        if (companyaddress instanceof JsonObject) {
            return gson.fromJson(companyaddress, CompanyAddress.class);
        } else {
            CompanyAddress theOne = new CompanyAddress();
            theOne.setCompanyshouse(companyaddress.getAsString());
            return theOne;
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDiscount() {
        return discount;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getPrice() {
        return price;
    }

    public Rating getRating() {
        return rating;
    }

    public Service getService() {
        return service;
    }

    public double getServiceVat() {
        return servicevat;
    }

    public String getServiceVatLabel() {
        return servicevatlabel;
    }

    public double getServicecredit() {
        return servicecredit;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isCompanyAllowance() {
        return companyAllowance;
    }

    public boolean isPaidbycompany() {
        return paidbycompany;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setServiceVat(double servicevat) {
        this.servicevat = servicevat;
    }

    public void setServiceVatLabel(String servicevatlabel) {
        this.servicevatlabel = servicevatlabel;
    }

    /**
     * Must read in the same order writeToParcel writes; a mismatch shifts every later field.
     */
    public ServiceData(Parcel in) {
        status = in.readInt();
        discount = in.readDouble();
        servicecredit = in.readDouble();
        allowance = in.readDouble();
        servicevat = in.readDouble();
        servicevatlabel = in.readString();
        // Service and Rating are nested with their own class loaders; a value written as null
        // reads back as null.
        service = in.readParcelable(Service.class.getClassLoader());
        packageType = in.readInt();
        price = in.readString();
        currency = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        totalHours = in.readString();
        rating = in.readParcelable(Rating.class.getClassLoader());
        // Each boolean takes one byte, 1 for true and 0 for false, so any non-zero byte reads as
        // true.
        paidbycompany = in.readByte() != 0;
        companyAllowance = in.readByte() != 0;
        // The writer always stores the address as JSON text, so parsing it restores the element.
        // For example, the text {} comes back as an empty JsonObject, which getCompanyaddress maps
        // through Gson like any other object.
        companyaddress = new Gson().fromJson(in.readString(), JsonElement.class);
    }

    /**
     * Android calls this creator to rebuild ServiceData objects, including each element of
     * ProjectDetail's typed services list.
     */
    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(status);
        parcel.writeDouble(discount);
        parcel.writeDouble(servicecredit);
        parcel.writeDouble(allowance);
        parcel.writeDouble(servicevat);
        parcel.writeString(servicevatlabel);
        parcel.writeParcelable(service, i);
        parcel.writeInt(packageType);
        parcel.writeString(price);
        parcel.writeString(currency);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeString(totalHours);
        parcel.writeParcelable(rating, i);

        // Written as single bytes in the same order the constructor reads them.
        parcel.writeByte((byte) (paidbycompany ? 1 : 0));
        parcel.writeByte((byte) (companyAllowance ? 1 : 0));


        // A null address is replaced by an empty JSON object, both in this instance and in the
        // parcel, so the reader always gets JSON text to parse.
        if (companyaddress == null) {
            companyaddress = new JsonObject();
        }
        parcel.writeString(companyaddress.toString());
    }
}
