/*
 * Holds a company's details as eight string fields that Gson fills from JSON keys of the same
 * names, and can be passed between Android components as a Parcelable. Setters let callers build
 * or edit an address before passing it on. writeToParcel and the Parcel constructor both handle
 * the eight strings in one fixed order: companycity, companyemail, companycountry,
 * companydepartment, companyname, companypcode, companyshouse, companyvatID. Adding or moving a
 * field means changing both places together.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyAddress implements Parcelable {

    /**
     * Each Java field name matches its JSON key exactly, so a key absent from the response leaves
     * that field null.
     */
    @SerializedName("companycity")
    @Expose
    public String companycity;
    @SerializedName("companyemail")
    @Expose
    public String companyemail;
    @SerializedName("companycountry")
    @Expose
    public String companycountry;
    @SerializedName("companydepartment")
    @Expose
    public String companydepartment;
    @SerializedName("companyname")
    @Expose
    public String companyname;
    @SerializedName("companypcode")
    @Expose
    public String companypcode;
    @SerializedName("companyshouse")
    @Expose
    public String companyshouse;
    @SerializedName("companyvatID")
    @Expose
    public String companyvatID;


    public String getCompanycity() {
        return companycity;
    }

    public String getCompanycountry() {
        return companycountry;
    }

    public String getCompanydepartment() {
        return companydepartment;
    }

    public String getCompanyemail() {
        return companyemail;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanypcode() {
        return companypcode;
    }

    public String getCompanyshouse() {
        return companyshouse;
    }

    public String getCompanyvatID() {
        return companyvatID;
    }

    public void setCompanycity(String companycity) {
        this.companycity = companycity;
    }

    public void setCompanycountry(String companycountry) {
        this.companycountry = companycountry;
    }

    public void setCompanydepartment(String companydepartment) {
        this.companydepartment = companydepartment;
    }

    public void setCompanyemail(String companyemail) {
        this.companyemail = companyemail;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setCompanypcode(String companypcode) {
        this.companypcode = companypcode;
    }

    public void setCompanyshouse(String companyshouse) {
        this.companyshouse = companyshouse;
    }

    public void setCompanyvatID(String companyvatID) {
        this.companyvatID = companyvatID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the parcel needs no special
        // content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields round-trip as null. The order of these calls
        // is the order the Parcel constructor reads them back.
        dest.writeString(companycity);
        dest.writeString(companyemail);
        dest.writeString(companycountry);
        dest.writeString(companydepartment);
        dest.writeString(companyname);
        dest.writeString(companypcode);
        dest.writeString(companyshouse);
        dest.writeString(companyvatID);
    }

    /**
     * The empty constructor lets Gson and callers create an instance and then fill it field by
     * field.
     */
    public CompanyAddress() {
    }

    /**
     * Android finds this public static field by the exact name CREATOR when it rebuilds instances
     * from a parcel. newArray only sizes an array, and its slots start null.
     */
    public static final Creator<CompanyAddress> CREATOR = new Creator<CompanyAddress>() {
        @Override
        public CompanyAddress createFromParcel(Parcel in) {
            return new CompanyAddress(in);
        }

        @Override
        public CompanyAddress[] newArray(int size) {
            return new CompanyAddress[size];
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Reading companyemail before
     * companycity, for example, would swap those two values.
     */
    public CompanyAddress(Parcel in) {
         companycity  = in.readString();
         companyemail = in.readString();
         companycountry = in.readString();
         companydepartment = in.readString();
         companyname = in.readString();
         companypcode = in.readString();
         companyshouse = in.readString();
         companyvatID = in.readString();
    }

}
