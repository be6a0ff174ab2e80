/*
 * Wraps one company name that Gson reads from the name key, and that parcels as a single string
 * which CREATOR reads back.
 */
package com.elravo.user.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The company a user is linked to, nested in PCompany; only its name is shown.
 */
public class Company implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    public Company() {
    }

    public String getName() {
        return name;
    }

    public Company(Parcel in) {
        // Reads the one string that writeToParcel writes; a null name round-trips as null.
        name = in.readString();
    }

    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
    }
}
