/*
 * Stand-in for country-picker-android 2.x's
 * `com.mukesh.countrypicker.listeners.OnCountryPickerListener`, which no registry serves.
 */
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {

    void onSelectCountry(Country country);
}
