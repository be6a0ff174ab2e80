/*
 * Collects sign-up form data as fourteen strings: name, email, date of birth, phone with its
 * country code, password, gender, postal address parts and an invitation code. It has no Gson
 * annotations and no validation, so setters store whatever they receive, null included. As a
 * Parcelable it moves between Android components. writeToParcel writes every field as a string,
 * and the Parcel constructor reads them back in the same order.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpModel implements Parcelable {
    /**
     * The fields are public as well as behind getters and setters, so other code may read or
     * assign them directly; each starts as null.
     */
    public String firstName;
    public String lastName;
    public String email;
    public String dob;
    /**
     * countryCode and phone are kept as separate strings, and nothing in this class joins them.
     */
    public String countryCode;
    public String phone;
    /**
     * The password field is spelled pasword, and its getter and setter use the same spelling.
     */
    public String pasword;
    public String gender;
    /**
     * The address parts are separate strings and are parceled in this declared order.
     */
    public String street;
    public String houseNumber;
    public String cityOrState;
    public String postalCode;
    public String country;
    /**
     * This field is the last one written and read in the parcel.
     */
    public String invitationCode;
    
    public String getCityOrState() {
        return cityOrState;
    }
    
    public String getCountry() {
        return country;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public String getDob() {
        return dob;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public String getGender() {
        return gender;
    }
    
    public String getHouseNumber() {
        return houseNumber;
    }
    
    public String getInvitationCode() {
        return invitationCode;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public String getPasword() {
        return pasword;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getPostalCode() {
        return postalCode;
    }
    
    public String getStreet() {
        return street;
    }
    
    public void setCityOrState(String cityOrState) {
        this.cityOrState = cityOrState;
    }
    
    public void setCountry(String country) {
        this.country = country;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public void setDob(String dob) {
        this.dob = dob;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }
    
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public void setPasword(String pasword) {
        this.pasword = pasword;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    
    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are positional, so the constructor must read these fourteen values back
        // in exactly this order. Adding, removing or moving a field means changing both places.
        // Null strings round-trip as null.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.dob);
        dest.writeString(this.countryCode);
        dest.writeString(this.phone);
        dest.writeString(this.pasword);
        dest.writeString(this.gender);
        dest.writeString(this.street);
        dest.writeString(this.houseNumber);
        dest.writeString(this.cityOrState);
        dest.writeString(this.postalCode);
        dest.writeString(this.country);
        dest.writeString(this.invitationCode);
    }

    public SignUpModel() {
    }

    /**
     * Mirrors writeToParcel. Because every entry is a string, a mismatch in order would put values
     * into the wrong fields without any error.
     */
    public SignUpModel(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.dob = in.readString();
        this.countryCode = in.readString();
        this.phone = in.readString();
        this.pasword = in.readString();
        this.gender = in.readString();
        this.street = in.readString();
        this.houseNumber = in.readString();
        this.cityOrState = in.readString();
        this.postalCode = in.readString();
        this.country = in.readString();
        this.invitationCode = in.readString();
    }

    public static final Parcelable.Creator<SignUpModel> CREATOR = new Parcelable.Creator<SignUpModel>() {
        @Override
        public SignUpModel createFromParcel(Parcel source) {
            return new SignUpModel(source);
        }

        @Override
        public SignUpModel[] newArray(int size) {
            return new SignUpModel[size];
        }
    };
}
