// Stand-in for the Fast Android Networking library: the error a listener gets. The code is the HTTP
// status of an answer that was not a 2xx JSON object, or 0 when no answer came at all.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    /** No answer came (connection failure). */
    public ANError(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    /** An answer came with this status and body. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
