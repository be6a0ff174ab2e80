/*
 * Holds one consultant-list entry, an id plus its orders, as Gson fills it from JSON keys "_id"
 * and "order". It can be passed between Android components as a Parcelable and shown in a paged
 * list as a ListItem.
 */
package com.elravo.user.model.consultantlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

import java.util.ArrayList;

public class ConsultantData implements Parcelable,ListItem {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("order")
    public ArrayList<Order> order;

    public String getId() {
        return id;
    }

    public ArrayList<Order> getOrder() {
        return order;
    }

    public ConsultantData() {
    }

    /**
     * Reads the id and then the order list, in the same order writeToParcel writes them; changing
     * one side without the other shifts every later value. Orders are rebuilt through
     * Order.CREATOR.
     */
    public ConsultantData(Parcel in) {
        id = in.readString();
        order = in.createTypedArrayList(Order.CREATOR);
    }

    public static final Creator<ConsultantData> CREATOR = new Creator<ConsultantData>() {
        @Override
        public ConsultantData createFromParcel(Parcel in) {
            return new ConsultantData(in);
        }

        @Override
        public ConsultantData[] newArray(int size) {
            return new ConsultantData[size];
        }
    };

    /**
     * Every entry reports view type 0, so a list mixing these items cannot tell them apart by
     * type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeTypedList(order);
    }
}
