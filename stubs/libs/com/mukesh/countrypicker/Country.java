/*
 * Stand-in for country-picker-android 2.x's `com.mukesh.countrypicker.Country`, which no registry
 * serves: a country's display name and international dial code.
 */
package com.mukesh.countrypicker;

/**
 * Carries no ISO code, flag or currency, unlike the library's Country.
 */
public class Country {

    private final String name;
    private final String dialCode;

    Country(String name, String dialCode) {
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    /** E.g. "+49". */
    public String getDialCode() {
        return dialCode;
    }
}
