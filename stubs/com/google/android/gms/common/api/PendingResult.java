// Stand-in for Google Play services' PendingResult (sign-in and game services): the result is ready at once and delivered to the callback.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit timeUnit) {
        // Ignores maxTime, unlike Play services.
        callback.onResult(result);
    }
}
