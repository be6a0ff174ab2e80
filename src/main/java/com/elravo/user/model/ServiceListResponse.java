package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import java.util.ArrayList;

/**
 * Wraps the service list together with country tax data, firstorder and campaign credit.
 */
public class ServiceListResponse implements Parcelable {
    @a_2
    @c_2("success")
    public boolean success;
    @a_2
    @c_2("data")
    public ArrayList<Service> data;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Service> getData() {
        return data;
    }

    @a_2
    @c_2("countryvat")
    public CountryTax countryVat;
    @a_2
    @c_2("countryvatlebel")
    public CountryTaxLabel countryVatLebel;
    @a_2
    @c_2("firstorder")
    public Integer firstorder;
    @a_2
    @c_2("userCampaignCodeCredit")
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
        // Boolean stored as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // Field order here must match ServiceListResponse(Parcel). A null data list reads back as
        // null, not empty.
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.countryVat, flags);
        dest.writeParcelable(this.countryVatLebel, flags);
        dest.writeInt(this.firstorder);
        dest.writeDouble(this.userCampaignCodeCredit);
    }

    public ServiceListResponse() {
    }

    public ServiceListResponse(Parcel in) {
        this.success = in.readByte() != 0;
        // Each element is rebuilt through Service.CREATOR, so the parcel layout of Service applies
        // inside the list.
        this.data = in.createTypedArrayList(Service.CREATOR);
        this.countryVat = in.readParcelable(CountryTax.class.getClassLoader());
        this.countryVatLebel = in.readParcelable(CountryTaxLabel.class.getClassLoader());
        this.firstorder = in.readInt();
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
