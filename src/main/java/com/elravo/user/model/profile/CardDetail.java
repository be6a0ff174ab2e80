/*
 * A saved payment card on the user profile: id, last four digits, brand and expiry month and year.
 * It is filled by Gson and parcelled so a Wallet can carry it between components.
 */
package com.elravo.user.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDetail implements Parcelable {

    @Expose
    @SerializedName("_id")
    public String id;
    /**
     * An int like Card.last4, so leading zeros in the digits are not kept.
     */
    @Expose
    @SerializedName("last4")
    public int last4;
    @Expose
    @SerializedName("brand")
    public String brand;
    @Expose
    @SerializedName("exp_month")
    public int expMonth;
    @Expose
    @SerializedName("exp_year")
    public int expYear;

    public String getBrand() {
        return brand;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public String getId() {
        return id;
    }

    public int getLast4() {
        return last4;
    }

    public CardDetail() {
    }

    /**
     * The parcel order differs from the field declaration order: id, brand, expMonth, expYear,
     * then last4. writeToParcel uses the same sequence, and both must change together, because the
     * three ints would otherwise swap without any error.
     */
    public CardDetail(Parcel in) {
        id = in.readString();
        brand = in.readString();
        expMonth = in.readInt();
        expYear = in.readInt();
        last4 = in.readInt();
    }

    public static final Creator<CardDetail> CREATOR = new Creator<CardDetail>() {
        @Override
        public CardDetail createFromParcel(Parcel in) {
            return new CardDetail(in);
        }

        @Override
        public CardDetail[] newArray(int size) {
            return new CardDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(brand);
        parcel.writeInt(expMonth);
        parcel.writeInt(expYear);
        parcel.writeInt(last4);
    }
}
