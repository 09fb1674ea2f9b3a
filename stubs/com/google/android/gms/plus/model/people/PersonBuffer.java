// Stand-in for Google+'s PersonBuffer (social service): the people that a load returned.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {

    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<Person>(people);
    }

    @Override
    public Iterator<Person> iterator() {
        return people.iterator();
    }

    public void close() {
        people.clear();
    }
}
