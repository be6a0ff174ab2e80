/*
 * Stand-in for Google Places SDK 2.x
 * `com.google.android.libraries.places.widget.model.AutocompleteActivityMode`, which no registry
 * serves.
 */
package com.google.android.libraries.places.widget.model;

/** How the autocomplete screen is shown. */
public enum AutocompleteActivityMode { OVERLAY }
