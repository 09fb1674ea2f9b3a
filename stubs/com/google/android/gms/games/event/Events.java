// Stand-in for Google Play Games' events service (game services): counts each event in memory.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public class Events {

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        if (Games.status(client, true).isSuccess()) {
            counts.put(eventId, getCount(eventId) + incrementAmount);
        }
    }

    /** Host: how many times the event has been counted. */
    public int getCount(String eventId) {
        Integer count = counts.get(eventId);
        return count == null ? 0 : count;
    }
}
