// Stand-in for Google Play Games (game services): the games server is an in-memory store in this process.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

    public static final Api API = new Api();

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Events Events = new Events();

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        Status status = status(client, true);
        client.disconnect();
        return new PendingResult<Status>(status);
    }

    /** Stand-in plumbing: success when the client is signed in to the games service and the request is valid. */
    public static Status status(GoogleApiClient client, boolean valid) {
        // A client not signed in gets status 4 here; Play services throws IllegalStateException
        // instead.
        return new Status(!client.hasConnectedApi(API) ? 4 : valid ? 0 : 8);
    }
}
