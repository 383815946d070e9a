// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here): signs in
// on the device without a server. Anonymous sign-in makes a new user with a random uid; a
// credential signs in the user it was first used by (or linked to), else a new user whose uid is
// the token's "sub" claim when the token is a JWT (as Google ID tokens are), else one derived from
// the token. Accounts and the current user live for the process. Results are real Tasks.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    /** Every credential used so far ("provider:token subject") and the user it belongs to. */
    static final Map<String, FirebaseUser> accounts = new HashMap<>();

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return Tasks.forResult(result(currentUser));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no token."));
        }
        FirebaseUser user = accounts.get(accountKey(credential));
        if (user == null) {
            String subject = claim(credential.token, "sub");
            user = new FirebaseUser(subject != null ? subject
                    : UUID.nameUUIDFromBytes(accountKey(credential).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", ""));
            user.addProvider(credential);
        }
        currentUser = user;
        return Tasks.forResult(result(user));
    }

    /** The provider's own sign-in page cannot be shown here: the sign-in fails. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new UnsupportedOperationException(
                "Sign-in with " + provider.providerId + " is not available on this device."));
    }

    public void signOut() {
        currentUser = null;
    }

    static AuthResult result(FirebaseUser user) {
        return () -> user;
    }

    static String accountKey(AuthCredential credential) {
        String subject = claim(credential.token, "sub");
        return credential.provider + ":" + (subject != null ? subject : credential.token);
    }

    /** A claim of a JWT's payload, or null when the token is not a JWT or lacks it. */
    static String claim(String token, String name) {
        String[] parts = token != null ? token.split("\\.") : new String[0];
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return json.has(name) ? json.getString(name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
