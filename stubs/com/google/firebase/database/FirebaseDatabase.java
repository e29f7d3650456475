/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), which
 * the package registries here do not serve. Written from this app's calls only (ConversationDetails).
 * No server: references only hold their path, and nothing is sent anywhere.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
