// Stand-in for com.google.firebase.auth.UserInfo (firebase-auth is not served here): one provider
// that a user signed in or linked with.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
