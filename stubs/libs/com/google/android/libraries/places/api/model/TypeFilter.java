/*
 * Stand-in for Google Places SDK 2.x `com.google.android.libraries.places.api.model.TypeFilter`,
 * which no registry serves.
 */
package com.google.android.libraries.places.api.model;

/** Kinds of place an autocomplete search is limited to. */
public enum TypeFilter { CITIES }
