package com.elravo.user.model.community.comment;

import android.os.Parcel;
import android.os.Parcelable;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;
import app.pagination.ListItem;

import com.elravo.user.model.community.PostUser;

public class Comment implements Parcelable , ListItem {
    @a_2
    @c_2("createdAt")
    public String createdAt;
    @a_2
    @c_2("event")
    public String event;
    @a_2
    @c_2("_id")
    public String id;
    @a_2
    @c_2("post")
    public String post;
    @a_2
    @c_2("text")
    public String text;
    @a_2
    @c_2("updatedAt")
    public String updatedAt;
    @a_2
    @c_2("user")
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

    public void setText(String str) {
        this.text = str;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. Adding, removing or moving
     * a field in only one place shifts every later value.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.text);
        parcel.writeString(this.event);
        parcel.writeString(this.post);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeParcelable(this.user, i);
    }

    public Comment(Parcel parcel) {
        this.id = parcel.readString();
        this.text = parcel.readString();
        this.event = parcel.readString();
        this.post = parcel.readString();
        this.createdAt = parcel.readString();
        this.updatedAt = parcel.readString();
        // The PostUser class loader is passed so the nested Parcelable can be resolved while
        // reading.
        this.user = (PostUser) parcel.readParcelable(PostUser.class.getClassLoader());
    }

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
