/*
 * Holds two counts parsed by Gson from JSON, active and completed, with plain getters and no
 * parcel support.
 */
package com.elravo.user.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Services {
    @Expose
    @SerializedName("active")
    public int active;
    @Expose
    @SerializedName("completed")
    public int completed;

    public int getActive() {
        return active;
    }

    public int getCompleted() {
        return completed;
    }
}
