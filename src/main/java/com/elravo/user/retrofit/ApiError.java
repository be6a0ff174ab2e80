/*
 * Gson maps only statusCode and message from the error JSON; other keys in the body, such as
 * success, are not kept.
 */
package com.elravo.user.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a non-2xx answer, {"success":false,"statusCode":401,"message":"..."}, read by
 * AppHelper.parseError(Retrofit, Response). A body without statusCode gets the HTTP status code.
 */
public class ApiError {

    @SerializedName("statusCode")
    @Expose
    public int statusCode;
    @SerializedName("message")
    @Expose
    public String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
