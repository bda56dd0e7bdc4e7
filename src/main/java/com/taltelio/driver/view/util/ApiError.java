package com.taltelio.driver.view.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

    /**
     * The error in a failed answer's body. A body that is empty, not such JSON (a gateway's error
     * page, say) or without a message gives the common network message.
     */
    public static ApiError from(Gson gson, String body) {
        ApiError error = null;
        try {
            error = gson.fromJson(body, ApiError.class);
        } catch (JsonParseException e) {
            // not JSON: the common message below
        }
        if (error == null) {
            error = new ApiError();
        }
        if (error.message == null) {
            error.message = AppConstants.COMMON_EXCEPTION;
        }
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
