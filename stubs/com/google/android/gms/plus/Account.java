// Stand-in for Google+'s account service (sign-in service).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

    public String getAccountName(GoogleApiClient client) {
        return Plus.accountName(client);
    }

    /** The stand-in keeps no default account of its own: the device's first Google account is always the one used. */
    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
        return new PendingResult<Status>(new Status(0));
    }
}
