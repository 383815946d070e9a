/*
 * Signs a user into Firebase, either anonymously or with a Google account, and shows a titled page
 * with a background image. startGoogleSignIn launches the account picker from the host activity.
 * signInWithGoogleAccount takes the chosen account, trades its ID token for a Firebase login and
 * then looks the user up in the users table. An existing user is loaded into UserManager and
 * reported as onResult(false, user). A new or anonymous user is written to the table and reported
 * as onResult(true, null), and a shared progress dialog covers the work.
 */
package onboarding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseError;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.databinding.SignInBinding;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.Logger;

import config.RemoteConfigManager;

public class SignInFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    private static final String TAG = SignInFragment.class.getSimpleName();

    //interface
    public interface SignInListener {
        void onResult(boolean result, User user);
    }

    /**
     * Set from FirebaseAuth after a successful sign-in and read later inside checkUserExists's
     * callback, so it must be set before that lookup starts.
     */
    private FirebaseUser firebaseUser;

    private GoogleApiClient googleClient;

    private ProgressDialog progressDialog;

    private DatabaseReference database;
    private FirebaseAuth auth;

    private SignInListener listener;
    private SignInBinding binding;

    public SignInFragment() {
        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Reads the stored user for userId asynchronously. A found record means a returning user: it
     * becomes UserManager's current user and the listener gets false with that record. No record
     * means a first sign-in: handleAuthSuccess stores a new record with the Google display name as
     * real name, marked non-anonymous. A cancelled read only shows a toast and hides the dialog;
     * the listener hears nothing.
     */
    private void checkUserExists(GoogleSignInAccount acct, String userId) {
        UserDBOperator.getTargetUser(userId, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void onUserData(User user) {
                Logger.logNoop(TAG, "checkAlreadyRegist isExist : " + (user != null));
                if (user != null) {
                    UserManager.getInstance().setUser(user);
                    dismissProgress();

                    if (listener != null) {
                        listener.onResult(false, user);
                    }
                } else {
                    handleAuthSuccess(firebaseUser, acct.getDisplayName(), false);
                    dismissProgress();
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only a successful credential sign-in moves on to the lookup, which is keyed by the Firebase
     * uid. A failure shows a toast and stops there without notifying the listener.
     */
    private void onGoogleSignInComplete(GoogleSignInAccount acct, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d(TAG, "signInWithCredential:success");
            firebaseUser = auth.getCurrentUser();
            checkUserExists(acct, firebaseUser.getUid());

        } else {
            // If sign in fails, display a message to the user.
            Log.w(TAG, "signInWithCredential:failure", task.getException());
            Toast.makeText(getActivity(), R.string.loginFail, Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Saves a new record whose username is the someone string resource and whose realName is
     * userName; the third argument becomes its anonymous flag. It then renames the user already
     * held by UserManager, so UserManager must hold a user before this runs. The listener gets
     * true with no user, and a sign_up analytics event is logged.
     */
    private void handleAuthSuccess(final FirebaseUser user, String userName, boolean logoutWhenQuit) {
        Logger.logNoop(TAG, "onAuthSuccess");

        saveUserToDatabase(user.getUid(), getString(R.string.someone), userName, logoutWhenQuit);

        User currentUser = UserManager.getInstance().getUser();
        currentUser.username = getString(R.string.someone);

        if (listener != null) {
            listener.onResult(true, null);
        }

        //analytics
        CommonUtils.logAnalyticsEvent(getContext(), "sign_up", null);
    }

    /**
     * enableAutoManage binds the client to the host activity's lifecycle. Building it therefore
     * needs an attached FragmentActivity, which is why it runs from onActivityCreated rather than
     * from the constructor.
     */
    private void buildGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        if (googleClient == null) {
            googleClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity() /* FragmentActivity */, this /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Skips when the fragment is detached, since the dialog needs an activity. The dialog is built
     * once and reused, and the user cannot cancel it, so every path that shows it has to dismiss
     * it.
     */
    private void showProgress() {
        if (getActivity() == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
        }

        progressDialog.show();
    }

    /**
     * Overwrites whatever is stored under this uid in the users table. The write is not awaited,
     * so the listener can hear of success before the write completes.
     */
    private void saveUserToDatabase(String userId, String userName, String realName, boolean isAnonymously) {
        User user = new User(userName);
        user.deviceId = DeviceUtil.getDeviceId(getContext());
        user.userThumbnailUrl = null;
        user.country = DeviceUtil.getCountryCode();
        user.realName = realName;
        user.isAnonymously = isAnonymously;
        user.isNewUser = true;

        database.child(FbDBTable.T_USERS).child(userId).setValue(user.toMap());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        buildGoogleClient();
    }


    @Override
    public void onClick(View v) {
        startSignUp();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = SignInBinding.inflate(inflater, container, false);

        // The layout reuses the intro pages' section ids, so the title, body text and background
        // are set by id; the body view is made visible here.
        TextView textView = binding.getRoot().findViewById(R.id.section_label);
        textView.setText(getString(R.string.introTitle4));

        TextView textView2 = binding.getRoot().findViewById(R.id.section_content);
        textView2.setText(getString(R.string.introContent3));
        textView2.setVisibility(View.VISIBLE);

        ImageView backgroundImgView = binding.getRoot().findViewById(R.id.section_img);
        backgroundImgView.setBackgroundResource(R.drawable.materal_travle_background);

        return binding.getRoot();
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    public void signInAnonymously() {
        showProgress();
        // The completion listener is scoped to the activity, so it is dropped if the activity
        // stops before sign-in ends. On success the code goes straight to handleAuthSuccess with
        // no name and the anonymous flag set, skipping the user lookup.
        auth.signInAnonymously()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                            firebaseUser = auth.getCurrentUser();
                            handleAuthSuccess(firebaseUser, null, true);
                            dismissProgress();
                        } else {
                            dismissProgress();
                            // If sign-in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), R.string.loginFail, Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                    }
                });
    }

    public void signInWithGoogleAccount(final GoogleSignInAccount acct) {
        Logger.logNoop(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showProgress();

        // Only the account's ID token is used; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> onGoogleSignInComplete(acct, task));
    }

    public void startGoogleSignIn() {
        if (getActivity() == null) {
            return;
        }

        // The remote value counts as enabled only when it reads "true", ignoring case; anything
        // else takes the GoogleApiClient branch. Both branches launch from the host activity with
        // request code 7, so the result arrives in the activity, not in this fragment.
        if (Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("request_drive_scope_sign_in"))) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .build();

            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            getActivity().startActivityForResult(signInIntent, 7);
        } else {
            // Returns silently if onActivityCreated has not built the client yet.
            if (googleClient == null) {
                return;
            }

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
            getActivity().startActivityForResult(signInIntent, 7);
        }

    }

    /**
     * Only logs and shows the progress dialog. No sign-in starts here, and nothing here dismisses
     * the dialog.
     */
    public void startSignUp() {
        Logger.logNoop(TAG, "signUp");

        showProgress();
    }
}
