// Stand-in for Google Play Games services in this project, not Google's code.
package com.google.android.gms.common.api;

/** A status code; 0 (GamesStatusCodes.STATUS_OK) is success. */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
