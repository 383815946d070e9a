/*
 * Signs a user up from an intro page, either as an anonymous Firebase user or through a Google
 * account exchanged for a Firebase credential. The anonymous path goes straight to onAuthSuccess,
 * which writes a new user record, stores the registration time, schedules a discount promotion and
 * reports a new user to the SignUpListener. On the Google path, startSignIn opens the sign-in
 * screen. firebaseAuthWithGoogle signs in to Firebase with an account's id token and looks its uid
 * up in the database, reporting an existing user directly or sending a new one through
 * onAuthSuccess. currentUser and one shared progress dialog carry state between these callbacks.
 */
package com.obletro.communication.scene.intro.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import app.user.UserManager;
import app.util.DeviceUtil;
import app.util.CommonUtils;
import app.util.Logger;
import app.util.PrefUtils;
import com.obletro.communication.R;
import config.RemoteConfigManager;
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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class IntroSignUpFragment extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = IntroSignUpFragment.class.getSimpleName();
    @BindView(R.id.section_label) TextView mLabel;
    @BindView(R.id.section_content) TextView mContent;
    @BindView(R.id.section_img) ImageView mImage;
    @BindView(R.id.userThumbnail) ImageView mUserThumbnail;
    @BindView(R.id.intro) ViewGroup mIntro;


    /**
     * Set from auth in the success callbacks; checkAlreadyRegistered's callback reads it later to
     * create the record for a new Google user.
     */
    private FirebaseUser currentUser;
    /**
     * Root of the Firebase database; new user records go under the FbDBTable.T_USERS child, keyed
     * by uid.
     */
    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Created on the first show and reused by every later show; it is null until then, which
     * dismissProgressDialog allows for.
     */
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    /**
     * May stay null; both calls to it are guarded, so without a listener the result is simply
     * dropped.
     */
    private SignUpListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_sign_in, container, false);
        ButterKnife.bind(this, rootView);

        mLabel.setText(getString(R.string.introTitle4));
        mContent.setText(getString(R.string.introContent3));
        mContent.setVisibility(View.VISIBLE);

        mImage.setBackgroundResource(R.drawable.materal_travle_background);
        // The page's Google sign-in image starts Google sign-in.
        mUserThumbnail.setOnClickListener(v -> startSignIn());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the Google API client once the host activity exists; until then, startSignIn's
        // non-Drive path finds googleApiClient null and returns.
        setupGoogleApiClient();
    }

    @Override
    public void onClick(View v) {
        // A click handled by this fragment starts the anonymous flow, not Google sign-in.
        this.signUp();
    }

    public void signInAnonymously() {
        showProgressDialog();

        auth
                .signInAnonymously()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                            currentUser = auth.getCurrentUser();
                            onAuthSuccess(currentUser, null, true);
                            dismissProgressDialog();

                        } else {
                            dismissProgressDialog();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), R.string.loginFail, Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();

                        }
                    }
                });
    }

    public void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Logger.logInfo(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();

        // Only the Google id token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential).addOnCompleteListener(getActivity(), task -> onSignInWithCredentialComplete(acct, task));
    }

    public void startSignIn() {
        if (getActivity() == null)
            return;

        // Boolean.parseBoolean gives true only for the string true in any letter case, so any
        // other value, null included, takes the else branch.
        if (Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("request_drive_scope_sign_in"))) {
            GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder();
            gso.requestIdToken(getString(R.string.default_web_client_id));
            gso.requestEmail();
            gso.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            GoogleSignInOptions options = gso.build();

            GoogleSignInClient signInClient = GoogleSignIn.getClient(getActivity(), options);
            // 7 is the request code for the sign-in result
            getActivity().startActivityForResult(signInClient.getSignInIntent(), 7);
        } else {
            // Returns silently while setupGoogleApiClient has not run yet.
            if (googleApiClient == null)
                return;

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // Both branches start sign-in from the activity with the same request code, so the
            // result reaches the activity rather than this fragment.
            getActivity().startActivityForResult(signInIntent, 7);
        }
    }

    public void setSignUpListener(SignUpListener listener) {
        this.listener = listener;
    }

    public interface SignUpListener {
        void onSignUpResult(boolean isNewUser, User user);
    }

    public void signUp() {
        Logger.logInfo(TAG, "signUp");
        signInAnonymously();
    }

    /**
     * On success, the new Firebase user's uid is checked against the database; on failure the user
     * sees a toast, the dialog closes and the listener is not called.
     */
    private void onSignInWithCredentialComplete(final GoogleSignInAccount googleSignInAccount, Task task) {
        if (task.isSuccessful()) {
            Log.d(TAG, "signInWithCredential:success");
            currentUser = auth.getCurrentUser();
            checkAlreadyRegistered(googleSignInAccount, currentUser.getUid());
        } else {
            Log.w(TAG, "signInWithCredential:failure", task.getException());
            Toast.makeText(getActivity(), R.string.loginFail, Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }
    }

    /**
     * Asks UserDBOperator for the record at uid; onUserData with null means none was found, and
     * that account then goes through onAuthSuccess as a new, non-anonymous user.
     */
    private void checkAlreadyRegistered(GoogleSignInAccount googleSignInAccount, String uid) {
        UserDBOperator.getTargetUser(uid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onUserData(User user) {
                Logger.logInfo(TAG, "checkAlreadyRegist isExist : " + (user != null));
                if (user != null) {
                    UserManager.getInstance().setUser(user);
                    dismissProgressDialog();

                    if (listener != null)
                        listener.onSignUpResult(false, user);

                } else {
                    onAuthSuccess(currentUser, googleSignInAccount.getDisplayName(), false);
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Both flows end here for a first-time user: the record is written, the listener gets
     * isNewUser true with a null user, and the sign_up event is logged last.
     */
    private void onAuthSuccess(FirebaseUser firebaseUser, String displayName, boolean isAnonymously) {
        Logger.logInfo(TAG, "onAuthSuccess");
        String username = getString(R.string.someone);
        // The stored username is always the someone string; a Google account's real name, if any,
        // goes only into realName.
        saveUserToDatabase(firebaseUser.getUid(), username, displayName, isAnonymously);
        // The registration time that the sale, the ads and the exit dialog measure from; the
        // registration's discount is announced on the last day of premium_discount_limit_day.
        PrefUtils.putLong(getContext(), "Common_pref", "USER_REGISTRATION_TIME", System.currentTimeMillis());
        // parseInt throws NumberFormatException on a non-numeric remote value. The day count
        // becomes hours, one day short: a limit of 3 gives (3 - 1) * 24 = 48.
        CommonUtils.scheduleDiscountPromotion(getContext(),
                (Integer.parseInt(RemoteConfigManager.getInstance().getString("premium_discount_limit_day")) - 1) * 24);

        // Requires UserManager to already hold a current user at this point, because nothing in
        // this method sets one.
        UserManager.getInstance().getUser().username = getString(R.string.someone);

        if (listener != null)
            listener.onSignUpResult(true, null);

        CommonUtils.logAnalyticsEvent(getContext(), "sign_up", null);
    }

    /**
     * Builds a fresh User and replaces whatever is stored at the uid with its map form; setValue
     * gets no completion listener, so onAuthSuccess carries on without waiting for the write.
     */
    private void saveUserToDatabase(String uid, String username, String displayName, boolean isAnonymously) {
        User user = new User(username);
        user.deviceId = DeviceUtil.getDeviceId(getContext());
        user.userThumbnailUrl = null;
        user.country = DeviceUtil.getCountryCode();
        user.realName = displayName;
        user.isAnonymously = isAnonymously;

        // isNewUser is set to true only when the remote count is not 8; at 8 the field keeps its
        // default. parseInt throws on a non-numeric value.
        int remoteNewUserAttachmentCount = Integer.parseInt(RemoteConfigManager.getInstance().getString("newUserAttachmentCount"));
        if (remoteNewUserAttachmentCount != 8)
            user.isNewUser = true;

        database.child(FbDBTable.T_USERS).child(uid).setValue(user.toMap());
    }

    private void setupGoogleApiClient() {
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gso.requestIdToken(getString(R.string.default_web_client_id));
        gso.requestEmail();
        GoogleSignInOptions gso1 = gso.build();

        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            // enableAutoManage connects and disconnects the client with the activity's lifecycle
            // and reports connection failures to this fragment's onConnectionFailed.
            builder.enableAutoManage(getActivity(), this);
            builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso1);
            googleApiClient = builder.build();
        }
    }

    /**
     * Returns without showing anything when the fragment is detached; the dialog is created once,
     * cannot be cancelled by the user, and is shown again on later calls.
     */
    private void showProgressDialog() {
        if(getActivity() == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
        }

        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was created, as when showProgressDialog returned early, or
        // when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }
}
