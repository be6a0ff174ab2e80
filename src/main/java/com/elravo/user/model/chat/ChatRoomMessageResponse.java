/*
 * Wraps a chat-room message list response together with its status code and message text, all
 * mapped from JSON by Gson. It parcels the whole response, including every ChatMessage in the
 * list.
 */
package com.elravo.user.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatRoomMessageResponse implements Parcelable {

    @Expose
    @SerializedName("statusCode")
    public String statusCode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public ArrayList<ChatMessage> data;

    public ChatRoomMessageResponse() {
    }

    public ArrayList<ChatMessage> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.message);
        // writeTypedList writes the list length and then each ChatMessage through that message's
        // own writeToParcel. A null list is written as a length of -1.
        dest.writeTypedList(this.data);
    }

    public ChatRoomMessageResponse(Parcel in) {
        this.statusCode = in.readString();
        this.message = in.readString();
        // createTypedArrayList rebuilds each element through ChatMessage.CREATOR. It returns null
        // when -1 was written, so data may be null after unparceling.
        this.data = in.createTypedArrayList(ChatMessage.CREATOR);
    }

    public static final Creator<ChatRoomMessageResponse> CREATOR = new Creator<ChatRoomMessageResponse>() {
        @Override
        public ChatRoomMessageResponse createFromParcel(Parcel source) {
            return new ChatRoomMessageResponse(source);
        }

        @Override
        public ChatRoomMessageResponse[] newArray(int size) {
            return new ChatRoomMessageResponse[size];
        }
    };
}
