/*
 * Holds one vendor's profile as Gson maps it from JSON, and passes it between Android components
 * as a Parcelable. Gson fills the public fields directly through the no-argument constructor. The
 * Parcel constructor and writeToParcel copy all twenty fields in one matching order. The getters
 * return the fields as stored, except getCategory, which turns a missing category into an empty
 * string.
 */
package com.elravo.user.model.vendor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vendor implements Parcelable {

    /**
     * Stays null when the JSON has no service_regions key, because Gson leaves absent keys at the
     * value set by the field initializer.
     */
    @Expose
    @SerializedName("service_regions")
    public List<String> serviceRegions = null;
    @Expose
    @SerializedName("verified")
    public int verified;
    @Expose
    @SerializedName("demo_request")
    public int demoRequest;
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("profile_image")
    public String profileImage;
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
    @SerializedName("weburl")
    public String weburl;
    @Expose
    @SerializedName("about_vendor")
    public String aboutVendor;
    @Expose
    @SerializedName("referralcode")
    public String referralcode;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("role")
    public int role;
    @Expose
    @SerializedName("tags")
    public String tags;
    @Expose
    @SerializedName("payatnoah")
    public int payatnoah;
    @Expose
    @SerializedName("deleted")
    public int deleted;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("category")
    public String category;
    @Expose
    @SerializedName("userId")
    public int userId;
    @Expose
    @SerializedName("__v")
    public int v;

    /**
     * Gson creates instances through this constructor before it sets the fields.
     */
    public Vendor() {
    }

    /**
     * Reads in the exact order writeToParcel writes. A field inserted in one method but not at the
     * same place in the other shifts every later value.
     */
    public Vendor(Parcel in) {
        // Pairs with writeStringList; a list written as null comes back as null.
        serviceRegions = in.createStringArrayList();
        verified = in.readInt();
        demoRequest = in.readInt();
        id = in.readString();
        profileImage = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        weburl = in.readString();
        aboutVendor = in.readString();
        referralcode = in.readString();
        status = in.readInt();
        role = in.readInt();
        tags = in.readString();
        payatnoah = in.readInt();
        deleted = in.readInt();
        phone = in.readString();
        category = in.readString();
        userId = in.readInt();
        v = in.readInt();
    }

    /**
     * Android calls this creator to rebuild Vendor objects and arrays, including those inside
     * VendorListResponse.
     */
    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    public String getAboutVendor() {
        return aboutVendor;
    }

    public String getCategory() {
        // Returns "" for a null category so callers can use the value without a null check; an
        // empty string from the JSON is returned as it is.
        if (category == null) {
            return "";
        } else {
            return category;
        }
    }

    public int getDeleted() {
        return deleted;
    }

    public int getDemoRequest() {
        return demoRequest;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public int getPayatnoah() {
        return payatnoah;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getReferralcode() {
        return referralcode;
    }

    public int getRole() {
        return role;
    }

    public List<String> getServiceRegions() {
        return serviceRegions;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public int getUserId() {
        return userId;
    }

    public int getV() {
        return v;
    }

    public int getVerified() {
        return verified;
    }

    public String getWeburl() {
        return weburl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the order in which the Parcel constructor reads them back.
        dest.writeStringList(serviceRegions);
        dest.writeInt(verified);
        dest.writeInt(demoRequest);
        dest.writeString(id);
        dest.writeString(profileImage);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(weburl);
        dest.writeString(aboutVendor);
        dest.writeString(referralcode);
        dest.writeInt(status);
        dest.writeInt(role);
        dest.writeString(tags);
        dest.writeInt(payatnoah);
        dest.writeInt(deleted);
        dest.writeString(phone);
        dest.writeString(category);
        dest.writeInt(userId);
        dest.writeInt(v);
    }
}
