/*
 * Holds dashboard counts for pending ratings and projects, plus a nested Services object, all read
 * by Gson from JSON. A missing count key gives 0, and a missing "services" key leaves that field
 * null.
 */
package com.elravo.user.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardData {

    @SerializedName("pendingRatings")
    @Expose
    public int pendingRatings;
    @SerializedName("projects")
    @Expose
    public int projects;
    @SerializedName("services")
    @Expose
    public Services services;

    public int getPendingRatings() {
        return pendingRatings;
    }

    public int getProjects() {
        return projects;
    }

    public Services getServices() {
        return services;
    }
}
