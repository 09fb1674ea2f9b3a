// Stand-in for Google Play services' Status (sign-in and game services): a status code, 0 for success.
package com.google.android.gms.common.api;

public class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Play services also counts negative codes as success.
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
