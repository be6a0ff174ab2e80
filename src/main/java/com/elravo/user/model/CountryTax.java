/*
 * Represents a tax entry with an id, a name, a percentage and a list of city names, read from JSON
 * by Gson and parcelable for passing between Android components. In the parcel the city list comes
 * first, followed by id, name and percentage.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryTax implements Parcelable {

    /**
     * Starts as null and stays null when the JSON has no "city" key.
     */
    @SerializedName("city")
    @Expose
    public List<String> city = null;
    
	@SerializedName("_id")
    @Expose
    public String id;
    /**
     * The name
     */
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * The percentage
     */
    @SerializedName("percentage")
    @Expose
    public double percentage;

    // Getter Methods 

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPercentage() {
        // The field is a primitive double, so a missing "percentage" key leaves it at 0.0.
        return percentage;
    }

    public List<String> getCity() {
		return city;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeStringList records a null list differently from an empty one. createStringArrayList
        // in the Parcel constructor gives back either null or the same strings in order.
        dest.writeStringList(city);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(percentage);
    }

    public CountryTax() {
    }

    public CountryTax(Parcel in) {
        city = in.createStringArrayList();
        id = in.readString();
        name = in.readString();
        percentage = in.readDouble();
    }

    public static final Creator<CountryTax> CREATOR = new Creator<CountryTax>() {
        @Override
        public CountryTax createFromParcel(Parcel source) {
            return new CountryTax(source);
        }
        @Override
        public CountryTax[] newArray(int size) {
            return new CountryTax[size];
        }
    };
}
