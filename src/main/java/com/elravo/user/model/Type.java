/*
 * Groups the three plan tiers of a service, basic, standard and premium, each a PlanType parsed by
 * Gson. Service.getSelectedPlaneType picks one of them by index 0, 1 or 2. As a Parcelable, it
 * writes the three tiers in a fixed order that the Parcel constructor reads back.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Type implements Parcelable {

    @Expose
    @SerializedName("basic")
    public PlanType basic;
    @Expose
    @SerializedName("standard")
    public PlanType standard;
    @Expose
    @SerializedName("premium")
    public PlanType premium;

    public Type() {
    }

    public PlanType getBasic() {
        return basic;
    }

    public PlanType getPremium() {
        return premium;
    }

    public PlanType getStandard() {
        return standard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each tier is written together with its class name, so a missing tier is written as null
        // and read back as null. The order here must match the constructor.
        dest.writeParcelable(this.basic, flags);
        dest.writeParcelable(this.standard, flags);
        dest.writeParcelable(this.premium, flags);
    }

    public Type(Parcel in) {
        this.basic = in.readParcelable(PlanType.class.getClassLoader());
        this.standard = in.readParcelable(PlanType.class.getClassLoader());
        this.premium = in.readParcelable(PlanType.class.getClassLoader());
    }

    public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
