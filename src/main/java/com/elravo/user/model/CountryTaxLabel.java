/*
 * Holds a tax label with an id, a name and a lebel string, filled by Gson from JSON and parcelable
 * between Android components. The three strings are written and read in the order id, name, lebel,
 * and both methods must keep that order.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryTaxLabel implements Parcelable {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * The JSON key is also spelled "lebel". Renaming only the Java field is harmless, but changing
     * the annotation would stop the field from being filled.
     */
    @SerializedName("lebel")
    @Expose
    public String lebel;

    public String getId() {
        return id;
    }

    public String getLebel() {
        return lebel;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(lebel);
    }

    public CountryTaxLabel() {
    }

    public CountryTaxLabel(Parcel in) {
        id = in.readString();
        name = in.readString();
        lebel = in.readString();
    }

    public static final Creator<CountryTaxLabel> CREATOR = new Creator<CountryTaxLabel>() {
        @Override
        public CountryTaxLabel createFromParcel(Parcel in) {
            return new CountryTaxLabel(in);
        }

        @Override
        public CountryTaxLabel[] newArray(int size) {
            return new CountryTaxLabel[size];
        }
    };


}
