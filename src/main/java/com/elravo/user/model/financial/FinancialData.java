/*
 * Financial summary from JSON: a total count and the list of Transaction records.
 */
package com.elravo.user.model.financial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FinancialData {
    @Expose
    @SerializedName("total")
    public int total;
    @Expose
    @SerializedName("transaction")
    public ArrayList<Transaction> transaction;

    public int getTotal() {
        return total;
    }

    public ArrayList<Transaction> getTransaction() {
        return transaction;
    }
}
