/*
 * Wraps a server reply with a success flag and the list of calendar entries Gson builds from
 * "data". The list stays null when that key is absent.
 */
package com.elravo.user.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyCalenderResponse {

    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("data")
    @Expose
    public ArrayList<MyCalender> data;
    public ArrayList<MyCalender> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
