// Stand-in for Google+'s people service (social service): the people the host puts in the player's circles, in memory.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class People {

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();

        String getNextPageToken();
    }

    private static final int PAGE_SIZE = 3;

    private final List<Person> people = new ArrayList<Person>();

    /** Host: the people in the player's circles; they replace any set before. */
    public void setPeople(Person... inCircles) {
        people.clear();
        people.addAll(Arrays.asList(inCircles));
    }

    /** The signed-in player, named by the account: its id is the account name, its display name the part before '@'. */
    public Person getCurrentPerson(GoogleApiClient client) {
        String account = Plus.accountName(client);
        return account == null ? null : new Person(account, account.split("@")[0], "");
    }

    /** A page of people from the page token (null for the first), with the next page's token until the last. */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        // Tokens are list offsets here, so a non-numeric token throws NumberFormatException; Play
        // services tokens are opaque.
        int start = pageToken == null ? 0 : Integer.parseInt(pageToken);
        int end = Math.min(people.size(), start + PAGE_SIZE);
        return loaded(client, people.subList(start, end), end < people.size() ? String.valueOf(end) : null);
    }

    public PendingResult<LoadPeopleResult> loadConnected(GoogleApiClient client) {
        return loaded(client, people, null);
    }

    private PendingResult<LoadPeopleResult> loaded(GoogleApiClient client, List<Person> page, final String nextPageToken) {
        final Status status = new Status(client.hasConnectedApi(Plus.API) ? 0 : 4);
        final PersonBuffer buffer = new PersonBuffer(page);
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            @Override
            public PersonBuffer getPersonBuffer() {
                return buffer;
            }

            @Override
            public String getNextPageToken() {
                return nextPageToken;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
