/*
 * Holds an account's profile as Gson maps it from JSON, with each field bound to its key through
 * @SerializedName. It also implements Parcelable so the same object can be passed between Android
 * components. Most accessors return a field unchanged, but getOrderValue hides the order value
 * unless a campaign code is set. writeToParcel and the Parcel constructor work as one pair: they
 * must handle the same fields in the same order. CREATOR calls that constructor when the system
 * rebuilds a User from a Parcel.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.model.profile.PCompany;
import com.elravo.user.model.profile.Wallet;

public class User implements Parcelable {

    @Expose
    @SerializedName("verified")
    public int verified;
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("firstname")
    public String firstname;
    @Expose
    @SerializedName("lastname")
    public String lastname;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("countryCode")
    public int countryCode;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("dob")
    public String dob;
    @Expose
    @SerializedName("gender")
    public int gender;
    @Expose
    @SerializedName("h_number")
    public String hNumber;
    @Expose
    @SerializedName("street")
    public String street;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("invitation_code")
    public String invitationCode;
    @Expose
    @SerializedName("role")
    public int role;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("deleted")
    public int deleted;
    @Expose
    @SerializedName("coordinator")
    public Coordinator coordinator;
    @Expose
    @SerializedName("userId")
    public int userId;
    @Expose
    @SerializedName("profile_image")
    public String profileImage;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("postal_code")
    public String postalCode;
    @Expose
    @SerializedName("referralcode")
    public String referralcode;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("usercampaigncode")
    public String usercampaigncode;
    @Expose
    @SerializedName("p_company")
    public PCompany pCompany;
    @Expose
    @SerializedName("wallet")
    public Wallet wallet;

    /**
     * This is the raw value as received. Callers that use getOrderValue see it only while
     * usercampaigncode is non-empty, but reading the public field directly skips that check.
     */
    @Expose
    @SerializedName("ordervalue")
    public double ordervalue;
    @Expose
    @SerializedName("credits")
    public double credits;
    @Expose
    @SerializedName("userowncode")
    public String userowncode;



    /**
     * No-argument constructor for building a User without a Parcel, for example by Gson before it
     * fills the fields. Every field keeps its Java default (null, 0 or 0.0) until something sets
     * it.
     */
    public User() {
    }

    public String getCity() {
        return city;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryCode() {
        return countryCode;
    }
    public double getCredits() {
        return credits;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * Returns ordervalue only when a campaign code is present. If usercampaigncode is null or "",
     * the result is 0 whatever ordervalue holds: a code of "" with ordervalue 25.0 gives 0, while
     * a code of "X1" gives 25.0. A code made only of spaces counts as present, because isEmpty
     * does not trim.
     */
    public double getOrderValue() {
        // Null is tested first so that isEmpty is never called on a null reference.
        if (usercampaigncode==null){
            return 0;
        }else if (usercampaigncode.isEmpty()){
            return 0;
        }else{
            return ordervalue;
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getReferralCode() {
        return referralcode;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserOwnCode() {
        return userowncode;
    }

    public int getVerified() {
        return verified;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public String gethNumber() {
        return hNumber;
    }

    public PCompany getpCompany() {
        return pCompany;
    }

    /**
     * Only some fields have setters, but id, token, role and the other fields without one can
     * still be changed, because every field is public.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCredits(double credits) {
        this.credits = credits;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setReferralCode(String referralCode) {
        this.referralcode = referralCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public void sethNumber(String hNumber) {
        this.hNumber = hNumber;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so there are no special content flags to
     * report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value,
     * so that a string would be read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.verified);
        dest.writeString(this.id);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.email);
        dest.writeInt(this.countryCode);
        dest.writeString(this.phone);
        dest.writeString(this.dob);
        dest.writeInt(this.gender);
        dest.writeString(this.hNumber);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.invitationCode);
        dest.writeInt(this.role);
        dest.writeInt(this.status);
        dest.writeInt(this.deleted);
        // writeParcelable also records the class name, or a null marker, so a missing coordinator,
        // company or wallet reads back as null instead of failing.
        dest.writeParcelable(this.coordinator, flags);
        dest.writeInt(this.userId);
        dest.writeString(this.profileImage);
        dest.writeString(this.country);
        dest.writeString(this.postalCode);
        dest.writeString(this.referralcode);
        dest.writeString(this.token);
        dest.writeString(this.usercampaigncode);
        dest.writeParcelable(this.pCompany, flags);
        dest.writeParcelable(this.wallet, flags);
        // The two doubles and the final string end the sequence, and the constructor must read
        // them last in this same order.
        dest.writeDouble(this.ordervalue);
        dest.writeDouble(this.credits);
        dest.writeString(this.userowncode);
    }

    /**
     * Rebuilds a User by reading values in exactly the order writeToParcel wrote them. Each typed
     * read must match the type written at that position.
     */
    public User(Parcel in) {
        this.verified = in.readInt();
        this.id = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.email = in.readString();
        this.countryCode = in.readInt();
        this.phone = in.readString();
        this.dob = in.readString();
        this.gender = in.readInt();
        this.hNumber = in.readString();
        this.street = in.readString();
        this.city = in.readString();
        this.invitationCode = in.readString();
        this.role = in.readInt();
        this.status = in.readInt();
        this.deleted = in.readInt();
        // Each nested object is read with its own class's loader so that the class name stored in
        // the Parcel can be resolved.
        this.coordinator = in.readParcelable(Coordinator.class.getClassLoader());
        this.userId = in.readInt();
        this.profileImage = in.readString();
        this.country = in.readString();
        this.postalCode = in.readString();
        this.referralcode = in.readString();
        this.token = in.readString();
        this.usercampaigncode = in.readString();
        this.pCompany = in.readParcelable(PCompany.class.getClassLoader());
        this.wallet = in.readParcelable(Wallet.class.getClassLoader());
        this.ordervalue = in.readDouble();
        this.credits = in.readDouble();
        this.userowncode = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel User objects. createFromParcel passes
     * the Parcel to the constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
