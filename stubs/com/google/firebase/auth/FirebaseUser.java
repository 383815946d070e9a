// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served here): a user of
// the FirebaseAuth stand-in with its uid, e-mail and the providers it is linked with; an anonymous
// user has none until a credential is linked.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private String email;
    final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /** Adds the credential's provider to this user, unless another user already holds it. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser owner = FirebaseAuth.accounts.get(FirebaseAuth.accountKey(credential));
        if (owner != null && owner != this) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "This credential is already associated with a different user account."));
        }
        addProvider(credential);
        return Tasks.forResult(FirebaseAuth.result(this));
    }

    /** Removes this account: its credentials sign in as a new user afterwards. */
    public Task<Void> delete() {
        FirebaseAuth.accounts.values().removeIf(user -> user == this);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }

    void addProvider(AuthCredential credential) {
        FirebaseAuth.accounts.put(FirebaseAuth.accountKey(credential), this);
        String tokenEmail = FirebaseAuth.claim(credential.token, "email");
        if (tokenEmail != null) {
            email = tokenEmail;
        }
        for (UserInfo info : providerData) {
            if (info.getProviderId().equals(credential.provider)) {
                return;
            }
        }
        final String provider = credential.provider;
        providerData.add(() -> provider);
    }
}
