/*
 * Holds one order entry of a project list as Gson maps it from JSON: an id, service date, location
 * and order type, with a placeholder shown for a missing location.
 */
package com.elravo.user.model.project.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoveInOut {

    @Expose
    @SerializedName("_id")
    public String id;

    @Expose
    @SerializedName("serviceDate")
    public String serviceDate;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("orderType")
    public int orderType;

    public String getId() {
        return id;
    }

    public String getLocation() {
        // Only null or zero-length text becomes "----". A location of a single space has length 1
        // and is returned unchanged.
        if (location == null || location.isEmpty()) {
            return "----";
        }
        return location;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getServiceDate() {
        return serviceDate;
    }
}
