// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth is not served here): the
// provider id and the token a sign-in or link was asked with.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
