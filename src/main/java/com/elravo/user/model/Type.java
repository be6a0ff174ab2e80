package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

/**
 * Holds the three plan tiers. Service maps selectedPlan 0, 1 and 2 to basic, standard and premium.
 */
public class Type implements Parcelable {

    @a_2
    @c_2("basic")
    public PlanType basic;
    @a_2
    @c_2("standard")
    public PlanType standard;
    @a_2
    @c_2("premium")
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
        // Order basic, standard, premium must match Type(Parcel). A null tier is written as null
        // and read back as null.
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
