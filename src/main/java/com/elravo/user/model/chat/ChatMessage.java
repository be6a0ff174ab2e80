/*
 * Represents one chat message, mapped by Gson from the room_id, body, time_user and user keys, and
 * makes it parcelable for passing between Android components; the nested user travels as its own
 * Parcelable.
 */
package com.elravo.user.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Parcelable {


    @Expose
    @SerializedName("room_id")
    public String roomId;
    @Expose
    @SerializedName("body")
    public String body;
    @Expose
    @SerializedName("time_user")
    public String timeUser;
    @Expose
    @SerializedName("user")
    public User user;

    public ChatMessage() {
    }

    public String getBody() {
        return body;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTimeUser() {
        return timeUser;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings first and then the user, and the Parcel constructor must read them
     * in this same order. A null user is recorded as such, so it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.body);
        dest.writeString(this.timeUser);
        dest.writeParcelable(this.user, flags);
    }

    public ChatMessage(Parcel in) {
        this.roomId = in.readString();
        this.body = in.readString();
        this.timeUser = in.readString();
        // The user is loaded with its class's loader so that the class name stored in the Parcel
        // can be resolved.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
