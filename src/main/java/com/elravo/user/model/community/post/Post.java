/*
 * Models a community post that Gson parses, that passes between Android components as a Parcelable
 * and that is shown as a ListItem row. setStatus keeps the like count and the user's own like flag
 * moving together. getImageList derives an image list from the single image field when none came
 * from JSON. The Parcel constructor must read the twelve fields in the same order writeToParcel
 * writes them.
 */
package com.elravo.user.model.community.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

import com.elravo.user.model.community.Images;
import com.elravo.user.model.community.PostUser;

import java.util.ArrayList;

public class Post implements Parcelable, ListItem {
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
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("image")
    public String image;
    /**
     * getImages returns this field as parsed, possibly null, while getImageList fills it in when
     * it is null.
     */
    @Expose
    @SerializedName("images")
    public ArrayList<Images> images;
    @Expose
    @SerializedName("likes")
    public int likes;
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
    @SerializedName("userliked")
    public int userliked;

    public Post() {}

    public int getComments() {
        return this.comments;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * The first call with images null creates the list and stores it, so getImages and
     * writeToParcel see the built list afterwards.
     */
    public ArrayList<Images> getImageList() {
        if (images == null) {
            images = new ArrayList<>();

            // Adds one entry only when image is non-empty: image "p.png" yields destination
            // "uploaded/" and filename "p.png". An empty image leaves the list empty.
            if (!TextUtils.isEmpty(getImage())) {
                Images image = new Images();
                image.setDestination("uploaded/");
                image.setFilename(getImage());
                images.add(image);
            }
        }
        return images;
    }

    public ArrayList<Images> getImages() {
        return this.images;
    }

    public int getLikes() {
        return this.likes;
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

    public int getUserLiked() {
        return this.userliked;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * Sets userliked, not status. A value of 1 raises likes by one and any other value lowers it
     * by one: likes 3 with setStatus(1) becomes 4, and setStatus(0) brings it back to 3. Each call
     * moves the count, even when userliked already had that value.
     */
    public void setStatus(int userLiked) {
        this.userliked = userLiked;
        if (userLiked == 1) {
            this.likes++;
            return;
        }
        this.likes--;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Writes the four ints, then id, text, user, country, image, images and the two times; the
     * constructor reads in this same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.likes);
        parcel.writeInt(this.comments);
        parcel.writeInt(this.status);
        parcel.writeInt(this.userliked);
        parcel.writeString(this.id);
        parcel.writeString(this.text);
        parcel.writeParcelable(this.user, i);
        parcel.writeString(this.country);
        parcel.writeString(this.image);
        parcel.writeTypedList(this.images);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
    }

    public Post(Parcel parcel) {
        this.likes = parcel.readInt();
        this.comments = parcel.readInt();
        this.status = parcel.readInt();
        this.userliked = parcel.readInt();
        this.id = parcel.readString();
        this.text = parcel.readString();
        this.user = parcel.readParcelable(PostUser.class.getClassLoader());
        this.country = parcel.readString();
        this.image = parcel.readString();
        // images is read through Images.CREATOR and stays null if null was written.
        this.images = parcel.createTypedArrayList(Images.CREATOR);
        this.createdAt = parcel.readString();
        this.updatedAt = parcel.readString();
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
