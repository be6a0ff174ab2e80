/*
 * Holds an id, a user string, a version number and a list of strings under "posts", all read from
 * JSON, and parcels them so they can pass between Android components. writeToParcel and the Parcel
 * constructor both use the order id, user, v, posts, and CREATOR builds instances through that
 * constructor.
 */
package com.elravo.user.model.community.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Like implements Parcelable {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("posts")
    public List<String> posts = null;
    @Expose
    @SerializedName("user")
    public String user;
    @Expose
    @SerializedName("__v")
    public int v;

    public Like() {}

    public String getId() {
        return this.id;
    }

    public List<String> getPosts() {
        return this.posts;
    }

    public String getUser() {
        return this.user;
    }

    public int getV() {
        return this.v;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.user);
        parcel.writeInt(this.v);
        // A null list is written as null and comes back as null from createStringArrayList in the
        // constructor.
        parcel.writeStringList(this.posts);
    }

    public Like(Parcel parcel) {
        this.id = parcel.readString();
        this.user = parcel.readString();
        this.v = parcel.readInt();
        this.posts = parcel.createStringArrayList();
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
