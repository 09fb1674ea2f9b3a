// Stand-in for Google Play services' ResultCallback (sign-in and game services).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
