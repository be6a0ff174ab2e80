/*
 * Gson target for a reply that carries a success flag and a list of MostActive entries under
 * "data", read back through two plain getters.
 */
package com.elravo.user.model.community.mostactive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MostActiveUsersResponse {
    @Expose
    @SerializedName("data")
    public ArrayList<MostActive> data;
    @Expose
    @SerializedName("success")
    public boolean success;

    public ArrayList<MostActive> getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
