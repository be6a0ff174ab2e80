/*
 * Stand-in for the Stripe Android SDK's `com.stripe.android.Stripe`, which no registry serves.
 * Billing: there is no Stripe account behind this build, so it answers unpaid: it makes no card
 * token and calls onError, unless a test has set allowTokensForTests. Then it makes a token from
 * the card it was given if the card is valid. The token's id carries what a real token lets the
 * server look up: "tok_<brand>_<expiry month>_<expiry year>_<last four digits>".
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Set only by tests, in their own code; no start, setting or production path sets it. */
    public static boolean allowTokensForTests = false;

    private final Handler mainHandler;

    /**
     * The publishable key is ignored here, while the SDK's Stripe rejects a blank or secret key.
     */
    public Stripe(Context context, String publishableKey) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /** Tokenizes the card; the callback is called later on the main thread. */
    public void createCardToken(Card card, ApiResultCallback<Token> callback) {
        if (!allowTokensForTests) {
            mainHandler.post(() -> callback.onError(
                    new Exception("Card payments are not available in this build: no card token was made.")));
        } else if (!card.validateCard()) {
            mainHandler.post(() -> callback.onError(new Exception("Your card's details are invalid.")));
        } else {
            Token token = new Token("tok_" + card.getBrand() + "_" + card.getExpMonth() + "_"
                    + card.getExpYear() + "_" + card.getLast4(), card);
            mainHandler.post(() -> callback.onSuccess(token));
        }
    }
}
