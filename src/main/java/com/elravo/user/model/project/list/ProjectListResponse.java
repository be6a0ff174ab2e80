/*
 * Wraps a project-list reply: Gson sets the success flag and the list of ProjectData, and the
 * getters return both unchanged, with data null if the key is missing.
 */
package com.elravo.user.model.project.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectListResponse {

    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<ProjectData> data;

    public ProjectListResponse() {
    }

    public ArrayList<ProjectData> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
