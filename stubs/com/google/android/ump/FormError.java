/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): an error of a consent
 * update or of loading / showing a consent form.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
