/*
 * Stand-in for Firebase Realtime Database's DatabaseReference
 * (com.google.firebase.database.DatabaseReference), which the package registries here do not serve.
 * Written from this app's calls only (ConversationDetails). It just holds its path; setValue and
 * removeValue do nothing, since there is no server and nothing is sent anywhere.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** A reference to the child path, e.g. "inbox_messages" + "uid" -> "inbox_messages/uid". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** Does nothing: no server. */
    public void setValue(Object value) {
    }

    /** Does nothing: no server. */
    public void removeValue() {
    }
}
