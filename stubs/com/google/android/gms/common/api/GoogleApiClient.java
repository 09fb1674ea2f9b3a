// Stand-in for Google Play services' GoogleApiClient (sign-in service): the player is the device's first Google account.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the real client, connect here runs synchronously: it calls onConnected or
 * onConnectionFailed before returning, chooses between them only by whether the device has a
 * Google account, and offers the account chooser as the resolution.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final Set<Api> apis = new HashSet<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final String GOOGLE_ACCOUNT = "com.google";

    private final Builder builder;
    private boolean connected = false;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    /** Signs in with the first Google account on the device; with none, an account must be chosen first. Does nothing while connected. */
    public void connect() {
        if (connected) {
            return;
        }
        Account[] accounts = AccountManager.get(builder.context).getAccountsByType(GOOGLE_ACCOUNT);
        if (accounts.length > 0) {
            connected = true;
            builder.callbacks.onConnected(null);
        } else {
            connected = false;
            builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    AccountManager.newChooseAccountIntent(null, null, new String[]{GOOGLE_ACCOUNT}, null, null, null, null)));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && builder.apis.contains(api);
    }
}
