/*
 * Wraps the service list reply: a success flag, the Service entries, country VAT values and label,
 * a firstorder marker and the user's campaign code credit. Gson fills it from JSON. As a
 * Parcelable, the order of writes in writeToParcel matches the order of reads in the Parcel
 * constructor.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceListResponse implements Parcelable {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<Service> data;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Service> getData() {
        return data;
    }

    @Expose
    @SerializedName("countryvat")
    public CountryTax countryVat;
    @Expose
    @SerializedName("countryvatlebel")
    public CountryTaxLabel countryVatLebel;
    /**
     * It is a boxed Integer, so it stays null when the reply has no firstorder.
     */
    @Expose
    @SerializedName("firstorder")
    public Integer firstorder;
    @Expose
    @SerializedName("userCampaignCodeCredit")
    public double userCampaignCodeCredit;

    public CountryTax getCountryVat() {
        return countryVat;
    }

    public CountryTaxLabel getCountryVatLebel() {
        return countryVatLebel;
    }

    public Integer getFirstorder() {
        return firstorder;
    }

    public double getUserCampaignCodeCredit() {
        return userCampaignCodeCredit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true, and the constructor reads any nonzero
        // byte back as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Pairs with createTypedArrayList(Service.CREATOR) in the constructor. Items are written
        // without their class names, and a null list comes back as null.
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.countryVat, flags);
        dest.writeParcelable(this.countryVatLebel, flags);
        // Written as a value, so an answer without firstorder (null) round-trips too.
        dest.writeValue(this.firstorder);
        dest.writeDouble(this.userCampaignCodeCredit);
    }

    public ServiceListResponse() {
    }

    public ServiceListResponse(Parcel in) {
        this.success = in.readByte() != 0;
        this.data = in.createTypedArrayList(Service.CREATOR);
        // Each nested Parcelable is read with its own class's loader, in the same position it was
        // written.
        this.countryVat = in.readParcelable(CountryTax.class.getClassLoader());
        this.countryVatLebel = in.readParcelable(CountryTaxLabel.class.getClassLoader());
        this.firstorder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userCampaignCodeCredit = in.readDouble();
    }

    public static final Parcelable.Creator<ServiceListResponse> CREATOR = new Parcelable.Creator<ServiceListResponse>() {
        @Override
        public ServiceListResponse createFromParcel(Parcel source) {
            return new ServiceListResponse(source);
        }

        @Override
        public ServiceListResponse[] newArray(int size) {
            return new ServiceListResponse[size];
        }
    };
}
