/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the error a failed load
 * reports, with the response of the ad server.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, ResponseInfo responseInfo) {
        super(code, message);
        this.responseInfo = responseInfo;
    }

    /** The ad server's response, or null when no request went out. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + getCode() + ", message=" + getMessage() + ", response=" + responseInfo + "}";
    }
}
