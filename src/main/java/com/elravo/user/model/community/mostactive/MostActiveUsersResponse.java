package com.elravo.user.model.community.mostactive;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import java.util.ArrayList;

/**
 * A plain response holder; each MostActive entry holds its user inside a list.
 */
public class MostActiveUsersResponse {
    @a_2
    @c_2("data")
    public ArrayList<MostActive> data;
    @a_2
    @c_2("success")
    public boolean success;

    public ArrayList<MostActive> getData() {
        return this.data;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
