// Stand-in for Google+ (social service): the signed-in player is the device's first Google account.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final Api API = new Api();

    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    /** The signed-in account's name, or null when the client is not signed in to Google+. */
    static String accountName(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            return null;
        }
        android.accounts.Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
