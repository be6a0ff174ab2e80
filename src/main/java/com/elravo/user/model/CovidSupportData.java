/*
 * Describes a support record with an id, a country, the user and noahuser strings, a room title,
 * and creation and update timestamps. All are kept as the raw strings Gson reads from JSON. Only
 * the room title has a setter, so it is the one value callers can change after loading, and the
 * rest come from the server or a parcel. writeToParcel and the Parcel constructor handle the seven
 * strings in declaration order, so any new field must go at the same position in both.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CovidSupportData implements Parcelable {

    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("user")
    @Expose
    public String user;
    @SerializedName("noahuser")
    @Expose
    public String noahuser;
    @SerializedName("room_title")
    @Expose
    public String roomTitle;
    /**
     * createdAt and updatedAt stay as the server's strings, and this class does no date parsing.
     */
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    @SerializedName("updatedAt")
    @Expose
    public String updatedAt;

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public String getUser() {
        return user;
    }

    public String getNoahuser() {
        return noahuser;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * A new title is picked up the next time writeToParcel runs, since that method writes
     * roomTitle in fifth place.
     */
    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(country);
        dest.writeString(user);
        dest.writeString(noahuser);
        dest.writeString(roomTitle);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public CovidSupportData() {
    }

    public CovidSupportData(Parcel in) {
        id = in.readString();
        country = in.readString();
        user = in.readString();
        noahuser = in.readString();
        roomTitle = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    public static final Creator<CovidSupportData> CREATOR = new Creator<CovidSupportData>() {
        @Override
        public CovidSupportData createFromParcel(Parcel in) {
            return new CovidSupportData(in);
        }

        @Override
        public CovidSupportData[] newArray(int size) {
            return new CovidSupportData[size];
        }
    };
}
