/*
 * PayPal details attached to a transaction's charge: payment id, payer email and payer id, mapped
 * from snake_case JSON keys.
 */
package com.elravo.user.model.financial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Charge {
    /**
     * Transaction.getPaymentMethod checks this value against "done" to decide whether to show
     * "Allowance".
     */
    @Expose
    @SerializedName("paypal_id")
    public String paypalId;
    @Expose
    @SerializedName("paypal_email")
    public String paypalEmail;
    @Expose
    @SerializedName("paypal_payerid")
    public String paypalPayerid;

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getPaypalId() {
        return paypalId;
    }

    public String getPaypalPayerid() {
        return paypalPayerid;
    }
}
