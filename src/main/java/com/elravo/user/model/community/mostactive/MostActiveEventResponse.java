package com.elravo.user.model.community.mostactive;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import java.util.ArrayList;

/**
 * A plain response holder; unlike MostActiveEvent it is not Parcelable.
 */
public class MostActiveEventResponse {
    @a_2
    @c_2("data")
    public ArrayList<MostActiveEvent> data;
    @a_2
    @c_2("success")
    public boolean success;

    public ArrayList<MostActiveEvent> getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
