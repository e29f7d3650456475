/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which the package
 * registries here do not serve. Written from this app's calls only (ConversationDetails); no server.
 * This app has no sign-in, so there is never a current user.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: nobody signs in to this app. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
