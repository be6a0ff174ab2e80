/*
 * A user's wallet: a stored card and a numeric allowance. It is filled by Gson and parcelled with
 * the card nested inside, and the allowance can be changed locally and read back raw or formatted.
 */
package com.elravo.user.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.ui.FormatUtils;

public class Wallet implements Parcelable {
    /**
     * The card comes from the JSON key "0", not from a named field.
     */
    @Expose
    @SerializedName("0")
    public CardDetail mCardDetail;
    @Expose
    @SerializedName("allowance")
    public double allowance;

    public double getAllowance() {
        return allowance;
    }

    /**
     * Formats the current allowance on every call, so it reflects any earlier setAllowance.
     */
    public String getAllowanceForDisplay() {
        return FormatUtils.formatDecimal(allowance);
    }

    public CardDetail getCardDetail() {
        return mCardDetail;
    }

    public Wallet() {
    }

    /**
     * Reads the card first and then the allowance, matching writeToParcel; swapping them would
     * misread the double.
     */
    public Wallet(Parcel in) {
        mCardDetail = in.readParcelable(CardDetail.class.getClassLoader());
        allowance = in.readDouble();
    }

    /**
     * The only mutator. It changes the local value, which a later writeToParcel will carry.
     */
    public void setAllowance(double allowance) {
        this.allowance = allowance;
    }

    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mCardDetail, i);
        parcel.writeDouble(allowance);
    }
}
