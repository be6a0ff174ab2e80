/*
 * Holds a chat sender that Gson fills from the JSON keys marked @Expose, and that moves between
 * Android components as a Parcelable which CREATOR rebuilds through the Parcel constructor.
 */
package com.elravo.user.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sender of a chat message as the message JSON carries it: id, display name and image URL,
 * parcelled in that order.
 */
public class User implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("image")
    public String image;

    /**
     * Used by Gson; the fields stay null until they are set.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * The reads must match the order of writeToParcel; a new field goes at the same position in
     * both, or values shift into the wrong fields.
     */
    public User(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(image);
    }
}
