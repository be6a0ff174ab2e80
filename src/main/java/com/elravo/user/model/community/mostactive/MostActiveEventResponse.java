/*
 * Gson target for a reply that carries a success flag and a list of MostActiveEvent under "data".
 * Both getters return the parsed fields unchanged.
 */
package com.elravo.user.model.community.mostactive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MostActiveEventResponse {
    @Expose
    @SerializedName("data")
    public ArrayList<MostActiveEvent> data;
    @Expose
    @SerializedName("success")
    public boolean success;

    public ArrayList<MostActiveEvent> getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
