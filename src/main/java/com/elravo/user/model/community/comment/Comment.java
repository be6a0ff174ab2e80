/*
 * Holds one comment as Gson maps it from JSON through the SerializedName keys, and lets it pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * seven fields in one fixed order. CREATOR rebuilds instances through that constructor, and the
 * nested PostUser goes through its own Parcelable code.
 */
package com.elravo.user.model.community.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

import com.elravo.user.model.community.PostUser;

public class Comment implements Parcelable , ListItem {
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("event")
    public String event;
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("post")
    public String post;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    @Expose
    @SerializedName("user")
    public PostUser user;

    public Comment() {}

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getEvent() {
        return this.event;
    }

    public String getId() {
        return this.id;
    }

    public String getPost() {
        return this.post;
    }

    public String getText() {
        return this.text;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public PostUser getUser() {
        return this.user;
    }

    /**
     * Replaces only the text; the id, times, event, post and user keep the values that were
     * loaded.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.text);
        parcel.writeString(this.event);
        parcel.writeString(this.post);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeParcelable(this.user, i);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, text, event, post, createdAt,
     * updatedAt, user. Swapping any two writes or reads shifts every later value into the wrong
     * field, because a Parcel stores no field names.
     */
    public Comment(Parcel parcel) {
        this.id = parcel.readString();
        this.text = parcel.readString();
        this.event = parcel.readString();
        this.post = parcel.readString();
        this.createdAt = parcel.readString();
        this.updatedAt = parcel.readString();
        // The class loader of PostUser is passed so the nested Parcelable class can be found while
        // unmarshalling.
        this.user = parcel.readParcelable(PostUser.class.getClassLoader());
    }

    /**
     * Returns 0 for every comment, so a list keyed on ListItem view types gives all comments the
     * same type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
