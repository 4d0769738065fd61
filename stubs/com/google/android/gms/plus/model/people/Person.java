package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services' Person: a Google account's id and display name.
 */
public class Person {

    private final String id;
    private final String displayName;

    /**
     * Play services' Person is an interface, not constructible.
     */
    public Person(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
