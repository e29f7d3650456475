/*
 * Stand-in for Firebase Authentication's signed-in user (com.google.firebase.auth.FirebaseUser),
 * which the package registries here do not serve. Written from this app's calls only
 * (ConversationDetails). FirebaseAuth.getCurrentUser() never returns one, since the app has no sign-in.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
