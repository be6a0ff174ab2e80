/*
 * Gson target for one ranked entry, with an id, a count and user data that arrives as a JSON array
 * under "user".
 */
package com.elravo.user.model.community.mostactive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.model.community.PostUser;

import java.util.ArrayList;

public class MostActive {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("user")
    public ArrayList<PostUser> user;

    public int getCount() {
        return this.count;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the first user of the list, or a new empty PostUser when the list is null or empty,
     * so callers always get an object. For example, a reply with "user": [] yields a fresh
     * PostUser with default fields.
     */
    public PostUser getMostActiveUser() {
        if (user != null && !user.isEmpty()) {
            return user.get(0);
        }
        return new PostUser();
    }

    public ArrayList<PostUser> getUser() {
        return this.user;
    }
}
