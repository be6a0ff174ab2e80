/*
 * Stand-in for the Stripe Android SDK's `com.stripe.android.model.Token`, which no registry serves.
 */
package com.stripe.android.model;

/** A card token: its id and the card it stands for (without number or CVC). */
public final class Token {

    private final String id;
    private final Card card;

    /** The token keeps the card without its number and CVC. */
    public Token(String id, Card card) {
        this.id = id;
        this.card = card.withoutSecrets();
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
