package com.elravo.user.model;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

/**
 * Two counts read from the active and completed keys; not Parcelable.
 */
public class Services {
    @a_2
    @c_2("active")
    public int active;
    @a_2
    @c_2("completed")
    public int completed;

    public int getActive() {
        return active;
    }

    public int getCompleted() {
        return completed;
    }
}
