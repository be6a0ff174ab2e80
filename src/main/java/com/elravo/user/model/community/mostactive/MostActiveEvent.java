/*
 * Models an event that Gson reads from JSON, that passes between Android components as a
 * Parcelable and that can be shown as a list row through ListItem. Counters such as going and
 * comments can change after loading, and setStatus moves going together with the user's own going
 * flag. getImageList turns the single image field into an image list when no list was sent, and
 * caches it in the images field, which writeToParcel then writes. The Parcel constructor reads the
 * fields back in the same order writeToParcel writes them.
 */
package com.elravo.user.model.community.mostactive;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

import com.elravo.user.model.community.Images;
import com.elravo.user.model.community.PostUser;

import java.util.ArrayList;

public class MostActiveEvent implements ListItem, Parcelable {
    @Expose
    @SerializedName("comments")
    public int comments;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("edate")
    public String edate;
    @Expose
    @SerializedName("going")
    public int going;
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * The JSON key "public" is a Java keyword and cannot be a field name, so it maps to
     * publicCount.
     */
    @Expose
    @SerializedName("public")
    public int publicCount;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    @Expose
    @SerializedName("user")
    public PostUser user;
    @Expose
    @SerializedName("usergoing")
    public int usergoing;
    /**
     * Mapped from the JSON key "__v".
     */
    @Expose
    @SerializedName("__v")
    public int v;
    @Expose
    @SerializedName("images")
    public ArrayList<Images> images;

    public MostActiveEvent() {}

    public int getComments() {
        return this.comments;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getEdate() {
        return this.edate;
    }

    public int getGoing() {
        return this.going;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Builds the list only on a call where images is null; later calls return the same list
     * object, including any changes made to it.
     */
    public ArrayList<Images> getImageList() {
        if (images == null) {
            images = new ArrayList<>();

            // A null or empty image leaves the list empty. Otherwise the list gets one Images
            // entry with destination "uploaded/" and the image string as file name, so image
            // "a.jpg" gives one entry holding those two values.
            if (!TextUtils.isEmpty(getImage())) {
                Images image = new Images();
                image.setDestination("uploaded/");
                image.setFilename(getImage());
                images.add(image);
            }
        }
        return images;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public int getPublic() {
        return this.publicCount;
    }

    public int getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public PostUser getUser() {
        return this.user;
    }

    public int getUserGoing() {
        return this.usergoing;
    }

    public int getV() {
        return this.v;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setGoing(int going) {
        this.going = going;
    }

    /**
     * Writes usergoing, not the status field. A value of 1 adds one to going, and any other value
     * subtracts one: going 5 with setStatus(1) gives usergoing 1 and going 6, then setStatus(0)
     * gives usergoing 0 and going 5. The count moves on every call, so calling setStatus(1) twice
     * raises going by two.
     */
    public void setStatus(int userGoing) {
        this.usergoing = userGoing;
        if (userGoing == 1) {
            this.going++;
            return;
        }
        this.going--;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Every event reports view type 0.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.going);
        parcel.writeInt(this.comments);
        parcel.writeInt(this.publicCount);
        parcel.writeInt(this.status);
        parcel.writeInt(this.usergoing);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.location);
        parcel.writeString(this.edate);
        parcel.writeString(this.text);
        parcel.writeString(this.image);
        parcel.writeParcelable(this.user, i);
        parcel.writeString(this.country);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeInt(this.v);
        parcel.writeTypedList(this.images);
    }

    public MostActiveEvent(Parcel parcel) {
        this.going = parcel.readInt();
        this.comments = parcel.readInt();
        this.publicCount = parcel.readInt();
        this.status = parcel.readInt();
        this.usergoing = parcel.readInt();
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.location = parcel.readString();
        this.edate = parcel.readString();
        this.text = parcel.readString();
        this.image = parcel.readString();
        // The class loader is given so the nested PostUser class resolves while reading.
        this.user = parcel.readParcelable(PostUser.class.getClassLoader());
        this.country = parcel.readString();
        this.createdAt = parcel.readString();
        this.updatedAt = parcel.readString();
        this.v = parcel.readInt();
        // Reads the typed list through Images.CREATOR. If null was written, the field stays null
        // and getImageList will rebuild it from image.
        this.images = parcel.createTypedArrayList(Images.CREATOR);
    }

    public static final Creator<MostActiveEvent> CREATOR = new Creator<MostActiveEvent>() {
        @Override
        public MostActiveEvent createFromParcel(Parcel in) {
            return new MostActiveEvent(in);
        }

        @Override
        public MostActiveEvent[] newArray(int size) {
            return new MostActiveEvent[size];
        }
    };
}
