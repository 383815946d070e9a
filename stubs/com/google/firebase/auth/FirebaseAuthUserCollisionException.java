// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (firebase-auth is not
// served here): a credential that already belongs to another user was linked.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
