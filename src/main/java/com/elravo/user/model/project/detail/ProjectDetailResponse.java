/*
 * Wraps a project-detail reply: Gson sets the success flag and the list of ProjectDetail objects,
 * and the getters return both unchanged, with data null when the key is absent.
 */
package com.elravo.user.model.project.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectDetailResponse {

    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<ProjectDetail> data;

    public ProjectDetailResponse() {
    }

    public ArrayList<ProjectDetail> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

}
