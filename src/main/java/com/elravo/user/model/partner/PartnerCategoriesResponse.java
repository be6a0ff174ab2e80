/*
 * JSON reply holding a success flag and the list of partner categories under "data".
 */
package com.elravo.user.model.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PartnerCategoriesResponse {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<PartnerCategories> data;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<PartnerCategories> getData() {
        return data;
    }
}
