// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served here): the user a
// sign-in or link ended with.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
