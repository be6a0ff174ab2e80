/*
 * Name and currency of the service a transaction paid for, read from the transaction's "service"
 * object.
 */
package com.elravo.user.model.financial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Service {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("currency")
    public String currency;

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }
}
