/*
 * Describes an uploaded file by its field name, original name, MIME type, destination, stored file
 * name and path, mapped from JSON by Gson and parcelable between components. getFullPath builds a
 * browsable address from the backend base URL plus destination and filename. getJsonObject turns
 * the fields back into a JSONObject.
 */
package com.elravo.user.model.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Images implements Parcelable {

    @Expose
    @SerializedName("fieldname")
    public String fieldname;
    @Expose
    @SerializedName("originalname")
    public String originalname;
    @Expose
    @SerializedName("mimetype")
    public String mimetype;
    @Expose
    @SerializedName("destination")
    public String destination;
    @Expose
    @SerializedName("filename")
    public String filename;
    @Expose
    @SerializedName("path")
    public String path;

    public Images() {
    }

    public String getDestination() {
        return destination;
    }

    public String getFieldname() {
        return fieldname;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Takes the base URL from the backend.url system property, or the built-in default if it is
     * not set. It removes every "api/", appends destination and then filename, and finally removes
     * every "public/". For example, a base ending in "/api/" with destination "public/uploads/"
     * and filename "a.jpg" gives the host root followed by "uploads/a.jpg". A null destination or
     * filename makes concat throw a NullPointerException.
     */
    public String getFullPath(){
        String url = System.getProperty("backend.url", "https://app.example/api/");
        String updatedUrl = url.replace("api/","");
        String image = updatedUrl.concat(destination).concat(filename);
        return image.replace("public/","");
    }

    public JSONObject getJsonObject(){
        // In Android's org.json, putting a null value removes the key, so null fields are left out
        // of the result rather than written as null. Any JSONException is only printed, and the
        // object built so far is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fieldname",fieldname );
            jsonObject.put("originalname",originalname );
            jsonObject.put("mimetype",mimetype );
            jsonObject.put("destination",destination );
            jsonObject.put("filename",filename );
            jsonObject.put("path",path );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getOriginalname() {
        return originalname;
    }

    public String getPath() {
        return path;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fieldname);
        dest.writeString(this.originalname);
        dest.writeString(this.mimetype);
        dest.writeString(this.destination);
        dest.writeString(this.filename);
        dest.writeString(this.path);
    }

    public Images(Parcel in) {
        this.fieldname = in.readString();
        this.originalname = in.readString();
        this.mimetype = in.readString();
        this.destination = in.readString();
        this.filename = in.readString();
        this.path = in.readString();
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
