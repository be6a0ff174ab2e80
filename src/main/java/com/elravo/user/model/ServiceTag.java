/*
 * Holds one tag with an id and a name, filled by Gson from JSON and passed between Android
 * components as a Parcelable. ServiceTagResponse rebuilds lists of it through CREATOR.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceTag implements Parcelable {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;

    public ServiceTag() {
    }

    public String getId() {
        return id;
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
        // The constructor reads id and then name, so these two writes must stay in this order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public ServiceTag(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ServiceTag> CREATOR = new Parcelable.Creator<ServiceTag>() {
        @Override
        public ServiceTag createFromParcel(Parcel source) {
            return new ServiceTag(source);
        }

        @Override
        public ServiceTag[] newArray(int size) {
            return new ServiceTag[size];
        }
    };
}
