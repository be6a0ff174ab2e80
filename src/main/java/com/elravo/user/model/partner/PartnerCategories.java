/*
 * A partner category, made of an id and a title, from JSON.
 */
package com.elravo.user.model.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerCategories {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("title")
    public String title;

    /**
     * Returns "" instead of null so callers can compare ids safely; getTitle has no such default.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title;
    }
}
