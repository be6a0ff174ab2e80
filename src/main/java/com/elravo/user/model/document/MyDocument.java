/*
 * Describes one uploaded document, with its id, display name, file name and file reference, as
 * Gson fills them from JSON. It can be parcelled between components and shown as an item in a
 * paged list.
 */
package com.elravo.user.model.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.pagination.ListItem;

public class MyDocument implements Parcelable,ListItem {
    @Expose
    @SerializedName("_id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("filename")
    public String filename;
    @Expose
    @SerializedName("file")
    public String file;

    public String getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MyDocument() {
    }

    /**
     * The four strings are read in the order writeToParcel writes them: id, name, filename, file.
     * Since all are strings, a mismatch would not fail; it would silently swap values.
     */
    public MyDocument(Parcel in) {
        id = in.readString();
        name = in.readString();
        filename = in.readString();
        file = in.readString();
    }

    public static final Creator<MyDocument> CREATOR = new Creator<MyDocument>() {
        @Override
        public MyDocument createFromParcel(Parcel in) {
            return new MyDocument(in);
        }

        @Override
        public MyDocument[] newArray(int size) {
            return new MyDocument[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(filename);
        parcel.writeString(file);
    }

    /**
     * Returns view type 0 for every document.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
