/*
 * JSON reply for the document list: a success flag, the "data" array of MyDocument, and a server
 * message.
 */
package com.elravo.user.model.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyDocumentListResponse {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public ArrayList<MyDocument> data;
    /**
     * Text from the server alongside the result; nothing here checks whether it is set.
     */
    @Expose
    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<MyDocument> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
