/*
 * Stand-in for country-picker-android 2.x's `com.mukesh.countrypicker.CountryPicker`, which no
 * registry serves: a dialog listing the ISO countries (Locale.getISOCountries()) by their names in
 * the context's locale, each with its dial code from libphonenumber; regions without a dial code
 * are left out. The picked country goes to the listener.
 */
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    /** Sorts the list by country name; any other order keeps the ISO codes' order. */
    public static final int SORT_BY_NAME = 1;

    private final List<Country> countries = new ArrayList<>();
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder builder) {
        listener = builder.listener;
        Locale locale = builder.context.getResources().getConfiguration().locale;
        PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
        for (String code : Locale.getISOCountries()) {
            int dialCode = phoneNumbers.getCountryCodeForRegion(code);
            if (dialCode != 0) {
                countries.add(new Country(new Locale("", code).getDisplayCountry(locale), "+" + dialCode));
            }
        }
        if (builder.sortBy == SORT_BY_NAME) {
            Collator collator = Collator.getInstance(locale);
            Collections.sort(countries, (a, b) -> collator.compare(a.getName(), b.getName()));
        }
    }

    public void showDialog(Activity activity) {
        String[] labels = new String[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countries.get(i).getName() + " (" + countries.get(i).getDialCode() + ")";
        }
        // A plain list with no search field or flags, unlike the library's country picker.
        new AlertDialog.Builder(activity)
                .setTitle("Select Country")
                .setItems(labels, (dialog, which) -> listener.onSelectCountry(countries.get(which)))
                .show();
    }

    public static class Builder {

        private Context context;
        private int sortBy;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder sortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
