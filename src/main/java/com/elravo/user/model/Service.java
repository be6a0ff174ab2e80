/*
 * Holds one service entry parsed from JSON by Gson, plus selection state that screens set later on
 * the client. The selection state is selectedPlan, an index of 0, 1 or 2. getPlanName turns it
 * into a string resource, and getSelectedPlaneType turns it into the matching PlanType from type.
 * The object also moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and the fields without @Expose are left out of that
 * round trip.
 */
package com.elravo.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.R;

import java.util.List;

public class Service implements Parcelable{
    /**
     * Holds the basic, standard and premium tiers. getSelectedPlaneType dereferences it whenever
     * selectedPlan is 0, 1 or 2, so it must be non-null in those cases.
     */
    @Expose
    @SerializedName("type")
    public Type type;
    public CompanyAddress companyDetail;
    @Expose
    @SerializedName("city")
    public List<String> city = null;
    @Expose
    @SerializedName("service_type")
    public String serviceType;
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("deleted")
    public int deleted;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    @Expose
    @SerializedName("__v")
    public int v;
    @Expose
    @SerializedName("tags")
    public String tags;
    @Expose
    @SerializedName("servicevatlabel")
    public String servicevatlabel;
    @Expose
    @SerializedName("servicevat")
    public double servicevat;
    @Expose
    @SerializedName("serviceDiscountPercentage")
    public double serviceDiscountPercentage;


    /**
     * These two flags are client-side only, with no JSON mapping and no place in the parcel, so a
     * rebuilt copy has both false.
     */
    public boolean isSelected;

    public boolean isPaidByCompany;
    
    /**
     * Index of the chosen tier: 0 basic, 1 standard, 2 premium. The starting value of -2 makes
     * getPlanName return 0 and getSelectedPlaneType return null until setSelectedPlan is called.
     * It is not parceled, so a rebuilt copy is back at -2.
     */
    public int selectedPlan = -2;

    public Service() {
    }

    public List<String> getCity() {
        return city;
    }

    public CompanyAddress getCompanyDetail() {
        return companyDetail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps selectedPlan to a string resource id. Any value outside 0 to 2, such as the initial -2,
     * gives 0, which is not a valid resource id, so callers must check the result before resolving
     * it.
     */
    public int getPlanName() {
        switch (selectedPlan) {
            case 0:
                return R.string.text_basic;
    
            case 1:
                return R.string.text_standard;
    
            case 2:
                return R.string.text_premium;
                
            default:
                return 0;
        }
    }

    public int getSelectedPlan() {
        return selectedPlan;
    }

    /**
     * Uses the same index as getPlanName but returns the tier object; for example, selectedPlan 1
     * gives type.getStandard(). Out-of-range values return null without touching type.
     */
    public PlanType getSelectedPlaneType() {
        switch (selectedPlan) {
            case 0:
                return type.getBasic();

            case 1:
                return type.getStandard();

            case 2:
                return type.getPremium();
        }
        return null;
    }

    public double getServiceDiscountPercentage() {
        return serviceDiscountPercentage;
    }

    public String getServiceType() {
        return serviceType;
    }

    public double getServiceVat() {
        return servicevat;
    }

    public String getServiceVatLabel() {
        return servicevatlabel;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Never returns null: a missing tags value becomes an empty string.
     */
    public String getTags() {
        return tags != null ? tags : "";
    }

    public Type getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getV() {
        return v;
    }

    public boolean isPaidByCompany() {
        return isPaidByCompany;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCompanyDetail(CompanyAddress companyDetail) {
        this.companyDetail = companyDetail;
    }

    public void setPaidByCompany(boolean paidByCompany) {
        isPaidByCompany = paidByCompany;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedPlan(int selectedPlan) {
        this.selectedPlan = selectedPlan;
    }

    public void setServiceDiscountPercentage(double serviceDiscountPercentage) {
        this.serviceDiscountPercentage = serviceDiscountPercentage;
    }

    public void setServiceVat(double servicevat) {
        this.servicevat = servicevat;
    }

    public void setServiceVatLabel(String servicevatlabel) {
        this.servicevatlabel = servicevatlabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so this write order must match the read order in the Parcel
        // constructor field for field.
        dest.writeParcelable(this.type, flags);
        dest.writeStringList(this.city);
        dest.writeString(this.serviceType);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.currency);
        dest.writeInt(this.status);
        dest.writeInt(this.deleted);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.v);
        dest.writeString(this.tags);
        dest.writeString(this.servicevatlabel);
        dest.writeDouble(this.servicevat);
        dest.writeDouble(this.serviceDiscountPercentage);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. The four unparceled fields keep
     * their field initializer values.
     */
    public Service(Parcel in) {
        this.type = in.readParcelable(Type.class.getClassLoader());
        this.city = in.createStringArrayList();
        this.serviceType = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.currency = in.readString();
        this.status = in.readInt();
        this.deleted = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.v = in.readInt();
        this.tags = in.readString();
        this.servicevatlabel = in.readString();
        this.servicevat = in.readDouble();
        this.serviceDiscountPercentage = in.readDouble();
    }

    /**
     * Rebuilds Service objects and arrays from a Parcel. ServiceListResponse also uses it to
     * restore its typed data list.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
