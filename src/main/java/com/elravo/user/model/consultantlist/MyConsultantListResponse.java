/*
 * Top-level JSON reply for the consultant list, a success flag plus a "data" array that Gson maps
 * to ConsultantData entries.
 */
package com.elravo.user.model.consultantlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyConsultantListResponse {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<ConsultantData> data;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ConsultantData> getData() {
        return data;
    }
}
