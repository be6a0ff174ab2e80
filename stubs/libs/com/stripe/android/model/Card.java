/*
 * Stand-in for the Stripe Android SDK's `com.stripe.android.model.Card`, which no registry serves:
 * the card the user enters, and the card a Token describes.
 */
package com.stripe.android.model;

import java.util.Calendar;

public final class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private final String last4;
    private final String brand;

    private Card(String number, Integer expMonth, Integer expYear, String cvc, String last4, String brand) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
        this.last4 = last4;
        this.brand = brand;
    }

    /** The card as entered: number (spaces allowed), expiry month 1-12 and year (yy or yyyy), CVC. */
    public static Card create(String number, Integer expMonth, Integer expYear, String cvc) {
        String digits = number == null ? "" : number.replaceAll("[\\s-]", "");
        String last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits;
        Integer year = expYear != null && expYear < 100 ? Integer.valueOf(expYear + 2000) : expYear;
        return new Card(digits, expMonth, year, cvc, last4, brandOf(digits));
    }

    /** The same card as a token describes it: no number, no CVC. */
    Card withoutSecrets() {
        return new Card(null, expMonth, expYear, null, last4, brand);
    }

    /**
     * True when the number passes the Luhn check (12-19 digits), the month is 1-12, the card has
     * not expired and the CVC has 3 or 4 digits.
     */
    public boolean validateCard() {
        // Any CVC of 3 or 4 digits passes for any brand here, while the SDK's Card wants 4 for
        // American Express and 3 for the others.
        if (number == null || !number.matches("\\d{12,19}") || cvc == null || !cvc.matches("\\d{3,4}")
                || expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (expYear * 12 + expMonth < thisMonth) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public String getLast4() {
        return last4;
    }

    public String getBrand() {
        return brand;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    private static String brandOf(String digits) {
        if (digits.startsWith("4")) return "Visa";
        if (digits.matches("(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (digits.matches("3[47].*")) return "American Express";
        if (digits.matches("(6011|65).*")) return "Discover";
        // JCB, Diners Club and UnionPay numbers come out Unknown here, while the SDK's Card names
        // those brands.
        return "Unknown";
    }
}
