/*
 * Wraps a server reply holding a success flag and the list of availability entries Gson reads from
 * "data". The list stays null when that key is missing.
 */
package com.elravo.user.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoordinatorAvailabilityResponse {

    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("data")
    @Expose
    public ArrayList<CoordinatorAvailability> data;
    public ArrayList<CoordinatorAvailability> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

}
