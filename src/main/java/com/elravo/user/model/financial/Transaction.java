/*
 * One payment record: amount, optional VAT, location, creation text, consultant, coordinator,
 * service, PayPal charge and card. It is filled by Gson and shown as a ListItem. The card is kept
 * as raw JSON and decoded only when getCard is called, and the shown payment method is derived
 * from paymentMethod and the charge.
 */
package com.elravo.user.model.financial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.pagination.ListItem;

import com.elravo.user.model.Consultant;
import com.elravo.user.model.Coordinator;

public class Transaction implements ListItem {

    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("createdat")
    public String createdat;
    @Expose
    @SerializedName("consultant")
    public Consultant consultant;
    @Expose
    @SerializedName("coordinator")
    public Coordinator coordinator;
    @Expose
    @SerializedName("amount")
    public double amount;
    /**
     * Boxed Double, so a missing "servicevat" stays null and callers can tell it apart from 0. A
     * missing amount, by contrast, defaults to 0.0.
     */
    @Expose
    @SerializedName("servicevat")
    public Double servicevat;
    /**
     * Kept as a raw JsonElement because the server may send either an object or an array; getCard
     * turns it into a Card.
     */
    @Expose
    @SerializedName("card")
    public JsonElement card;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("payment_method")
    public String paymentMethod;
    @Expose
    @SerializedName("service")
    public Service service;
    @Expose
    @SerializedName("charge")
    public Charge charge;

    public double getAmount() {
        return amount;
    }

    /**
     * Builds a new Card on each call with a fresh Gson instance. A JSON object maps directly. For
     * an array, only the first element is used: a two-card array yields the first card. An empty
     * array, a JSON null, a primitive or an absent field all give null.
     */
    public Card getCard() {
        if (card == null) {
            return null;
        }

        // The card may arrive either as a single object or as an array of objects
        Gson gson = new Gson();
        if (card instanceof JsonObject) {
            return gson.fromJson(card, Card.class);
        } else if (card instanceof JsonArray) {
            JsonArray array = card.getAsJsonArray();
            if (array.size() > 0) {
                return gson.fromJson(card.getAsJsonArray().get(0), Card.class);
            }
        }
        return null;
    }

    public Charge getCharge() {
        return charge;
    }

    public Consultant getConsultant() {
        return consultant;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public String getCreatedat() {
        return createdat;
    }

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Works out the label to show. A null or empty value gives "Stripe". For "Paypal" (exact case)
     * with a charge whose paypalId is "done", it gives "Allowance". Any other "Paypal" case, or
     * any other value such as "paypal" or "Card", is returned unchanged.
     */
    public String getPaymentMethod() {
        if(paymentMethod==null || paymentMethod.isEmpty()){
            return "Stripe";
        }else{
            if(paymentMethod.equals("Paypal")){
                if(getCharge()==null){
                    return paymentMethod;
                }else{
                    if(getCharge().getPaypalId().equals("done")){
                        return "Allowance";
                    }else{
                        return paymentMethod;
                    }
                }
            }else{
                return paymentMethod;
            }
        }
    }

    public Service getService() {
        return service;
    }

    public Double getServiceVat() {
        return servicevat;
    }

    /**
     * All transactions share view type 0.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
