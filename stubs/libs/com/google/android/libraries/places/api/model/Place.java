/*
 * Stand-in for Google Places SDK 2.x `com.google.android.libraries.places.api.model.Place`, which no
 * registry serves: the place picked in AutocompleteActivity, with the fields the app reads.
 */
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place. A field the request did not ask for is null.
 */
public final class Place implements Parcelable {

    /** The place data a request can ask for. */
    public enum Field { ID, NAME, ADDRESS }

    private final String id;
    private final String name;
    private final String address;

    /**
     * A public three-string constructor; the real Place is abstract and is made through
     * Place.builder(), and its Field enum has far more values than these three.
     */
    public Place(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
