/*
 * Wraps a server reply for a list of consultants. It holds a success flag and the list Gson builds
 * from the "data" array, which stays null if that key is absent.
 */
package com.elravo.user.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConsultantListResponse {

    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("data")
    @Expose
    public ArrayList<Consultant> data;

    public ArrayList<Consultant> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
