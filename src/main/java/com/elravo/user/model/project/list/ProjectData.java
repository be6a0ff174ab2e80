/*
 * Holds one project of a list as Gson reads it: an id plus its MoveInOut orders. It implements
 * ListItem so it can sit in lists of that type.
 */
package com.elravo.user.model.project.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

import java.util.ArrayList;

public class ProjectData implements ListItem {

    @Expose
    @SerializedName("_id")
    public String id;

    @Expose
    @SerializedName("order")
    public ArrayList<MoveInOut> order = null;

    public ProjectData() {

    }

    public String getId() {
        return id;
    }

    public ArrayList<MoveInOut> getOrder() {
        return order;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
