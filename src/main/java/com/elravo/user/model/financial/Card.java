/*
 * Card brand and last four digits as they appear inside a transaction's card JSON, built by
 * Transaction.getCard.
 */
package com.elravo.user.model.financial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Card {
    @Expose
    @SerializedName("brand")
    public String brand;
    /**
     * Held as an int, so digits such as 0042 come back as 42.
     */
    @Expose
    @SerializedName("last4")
    public int last4;

    public String getBrand() {
        return brand;
    }

    public int getLast4() {
        return last4;
    }
}
