package com.taltelio.driver.view.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body the server answers with a failed status.
 */
public class ApiError {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("errorCode")
    private int errorCode;

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
