/*
 * Holds a calendar entry with an id, a creation time, a reason, a start value and an integer
 * status, read by Gson from JSON and parcelable between Android components. getStart does not
 * return the stored field directly but passes it through FormatUtils.formatIsoDate. writeToParcel
 * stores the raw start string, so a copy read from a parcel still formats on each getStart call.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.ui.FormatUtils;

public class MyCalender implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    /**
     * The JSON key is all lower case, "createdat", unlike the field name.
     */
    @SerializedName("createdat")
    @Expose
    public String createdAt;
    @SerializedName("reason")
    @Expose
    public String reason;
    @SerializedName("start")
    @Expose
    public String start;

    @SerializedName("status")
    @Expose
    public int status;

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getStart() {
        // The value is formatted on every call rather than cached. Callers who need the raw string
        // must read the start field directly.
        return FormatUtils.formatIsoDate(start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createdAt);
        dest.writeString(reason);
        dest.writeString(start);
        dest.writeInt(status);
    }

    public MyCalender() {
    }

    public MyCalender(Parcel in) {
        id = in.readString();
        createdAt = in.readString();
        reason = in.readString();
        start = in.readString();
        status = in.readInt();
    }

    public static final Creator<MyCalender> CREATOR = new Creator<MyCalender>() {
        @Override
        public MyCalender createFromParcel(Parcel in) {
            return new MyCalender(in);
        }

        @Override
        public MyCalender[] newArray(int size) {
            return new MyCalender[size];
        }
    };
}
