/*
 * A profile's company record: id, email, nested Company, city, street and discount. It is filled
 * by Gson and parcelled whole, with the nested Company written through its own Parcelable support.
 * The discount is kept as text and turned into a number only when it is read.
 */
package com.elravo.user.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PCompany implements Parcelable {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("company")
    public Company company;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("street")
    public String street;
    /**
     * Kept as the raw string so the parcel round trip preserves exactly what the server sent.
     */
    @Expose
    @SerializedName("discount")
    public String discount;

    public String getCity() {
        return city;
    }

    public Company getCompany() {
        return company;
    }

    /**
     * A null, empty or whitespace-only discount gives 0. Otherwise Double.parseDouble parses it,
     * for example "12.5" gives 12.5 and " 10 " gives 10.0. Text that is not a number throws
     * NumberFormatException to the caller.
     */
    public double getDiscount() {
        return discount==null || discount.trim().isEmpty() ? 0 : Double.parseDouble(discount);
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getStreet() {
        return street;
    }

    public PCompany() {
    }

    /**
     * Reads fields in writeToParcel's order: id, email, company, city, street, discount. The
     * company is read with Company's class loader so its creator resolves.
     */
    public PCompany(Parcel in) {
        id = in.readString();
        email = in.readString();
        company = in.readParcelable(Company.class.getClassLoader());
        city = in.readString();
        street = in.readString();
        discount = in.readString();
    }

    public static final Creator<PCompany> CREATOR = new Creator<PCompany>() {
        @Override
        public PCompany createFromParcel(Parcel in) {
            return new PCompany(in);
        }

        @Override
        public PCompany[] newArray(int size) {
            return new PCompany[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(email);
        parcel.writeParcelable(company, i);
        parcel.writeString(city);
        parcel.writeString(street);
        parcel.writeString(discount);
    }
}
