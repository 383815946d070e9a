/*
 * Links a Google account to the current Firebase user. startSignIn launches the Google sign-in
 * screen, and the activity passes the returned Intent to handleSignInResult. A successful result
 * flows through firebaseAuthWithGoogle into handleLinkResult on the activity's callback. That step
 * updates the stored and cached user flags and logs analytics, or on failure revokes Google
 * access. It then notifies the listener and hides the progress dialog that firebaseAuthWithGoogle
 * showed.
 */
package login2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;

import com.google.android.gms.tasks.Task;

import app.user.UserManager;
import app.util.CommonUtils;
import app.util.Logger;

public class GoogleLoginHelper {
    private static final String TAG = "d";
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    private FirebaseAuth auth;
    private LoginListener listener;
    private Activity activity;

    public GoogleLoginHelper(Activity activity) {
        this.activity = activity;
        // Must follow the activity assignment, because buildGoogleClient reads a string resource
        // from the activity.
        this.buildGoogleClient();
        auth = FirebaseAuth.getInstance();
    }

    private void dismissProgress() {
        // Does nothing when no dialog was created or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void handleLinkResult(Task task) {
        if (task.isSuccessful()) {
            Log.d(TAG, "linkWithCredential:success");
            // Clears the anonymous flag in the database under the linked user's uid. The lines
            // below mirror it on the cached User, which UserManager must return non-null.
            UserDBOperator.setIsAnonymously(((AuthResult) task.getResult()).getUser().getUid(),false);
            Toast.makeText(activity, R.string.success_login, Toast.LENGTH_SHORT).show();

            // Set this account is registered
            User user = UserManager.getInstance().getUser();
            user.isAnonymously = false;
            UserManager.getInstance().setUser(user);

            CommonUtils.logAnalyticsEvent(activity, "convert_google_login", null);
        } else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
            // The provided credential is already used by another user
            showAlreadyLoggedInDialog();
            // Both failure branches run disconnectThenSignOut, which revokes Google access. Only
            // the collision case explains why, through a dialog.
            disconnectThenSignOut();
        } else {
            Log.w(TAG, "linkWithCredential:failure", task.getException());
            disconnectThenSignOut();
            Toast.makeText(activity, R.string.loginFail, Toast.LENGTH_SHORT).show();
        }

        // The listener hears every link outcome, but not sign-in failures handled in
        // handleSignInResult, which never reach this method.
        if (this.listener != null) {
            this.listener.onLoginResult(task.isSuccessful());
        }
        dismissProgress();
    }

    private void onContactUsClicked(DialogInterface dialog, int which) {
        CommonUtils.sendFeedbackEmail(activity, "[Daily Life] Inquiry Account");
    }

    private void signOutGoogleClient() {
        if (this.googleApiClient.isConnected()) {
            // Only signs out when isConnected() is true. Otherwise the call is skipped.
            Auth.GoogleSignInApi.revokeAccess(googleApiClient)
                    .setResultCallback(status -> googleApiClient.disconnect());
        }
    }

    private void buildGoogleClient() {
        // The ID token is requested because firebaseAuthWithGoogle builds its credential from
        // acct.getIdToken(). Without this request, that token would be null.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this.activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
    }

    private void showAlreadyLoggedInDialog() {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.alreadyLoginAccount));
        // A null listener means OK only dismisses the dialog; the neutral button opens a feedback
        // email instead.
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);
        builder.setNeutralButton(R.string.contactUs, (dialog, which) -> {
            onContactUsClicked(dialog, which);
        });

        builder.show();
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // Not cancelable, so the user cannot dismiss it before handleLinkResult hides it. The
            // dialog is created once and reused on later calls.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.loading));
        }

        progressDialog.show();
    }

    private void disconnectThenSignOut() {
        if (this.googleApiClient == null) {
            return;
        }

        // Sign-out runs once the client reports it is connected, and the client is disconnected
        // after access is revoked.
        this.googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Unregistering first makes the revoke run once for this registration, rather than
                // on every later connection of the client.
                googleApiClient.unregisterConnectionCallbacks(this);
                signOutGoogleClient();
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        this.googleApiClient.connect();
    }

    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Logger.logNoop(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        showProgress();
        // The null second argument means only the ID token backs the credential. getCurrentUser()
        // must be non-null, so a Firebase user has to be signed in before this runs.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        this.auth.getCurrentUser()
                .linkWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    this.handleLinkResult(task);
                });
    }

    public void startSignIn() {
        if (googleApiClient == null || activity == null) {
            return;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 7 arrives in the activity's onActivityResult. handleSignInResult does not
        // check it, so the activity must forward only that code's data.
        activity.startActivityForResult(signInIntent, 7);
    }

    public void handleSignInResult(Intent data) {
        // Get account information
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result still reports login_fail, only without a status code in the bundle.
        if (result != null && result.isSuccess()) {
            firebaseAuthWithGoogle(result.getSignInAccount());
        } else {
            Toast.makeText(activity, R.string.loginFail, Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            if (result != null) {
                bundle.putString("login_fail_reason", Integer.toString(result.getStatus().getStatusCode()));
            }
            CommonUtils.logAnalyticsEvent(activity, "login_fail", bundle);
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {
        void onLoginResult(boolean isLoginSuccess);
    }
}
