// Stand-in for the Google Play services API exception (the sign-in service is not rebuilt; the SDK
// builds it from a Status, here from its status code).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
