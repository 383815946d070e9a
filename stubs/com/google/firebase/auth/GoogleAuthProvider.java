// Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth is not served here):
// wraps a Google ID token as a credential for the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }
}
