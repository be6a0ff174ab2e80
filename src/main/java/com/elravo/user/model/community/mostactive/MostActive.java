package com.elravo.user.model.community.mostactive;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import com.elravo.user.model.community.PostUser;

import java.util.ArrayList;

public class MostActive {
    @a_2
    @c_2("_id")
    public String id;
    @a_2
    @c_2("count")
    public int count;
    @a_2
    @c_2("user")
    public ArrayList<PostUser> user;

    public int getCount() {
        return this.count;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Never returns null. It gives the first entry, or a fresh empty PostUser when the list is
     * null or empty.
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
