/*
 * Signs a user in through Firebase Auth by one of three routes (a Google account, the "apple.com"
 * OAuth provider, or anonymously), then makes sure a record exists under the users table in the
 * Realtime Database. The Google and OAuth routes store the signed-in FirebaseUser in currentUser
 * and look up its uid. A found record is cached in UserManager and reported as a returning login.
 * A missing record, and every anonymous sign-in, goes to onAuthSuccess, which writes a new record
 * and reports a first login. The Google route takes two steps: startGoogleSignIn launches the
 * picker, and the caller must pass the resulting account to firebaseAuthWithGoogle.
 */
package login

import android.app.ProgressDialog
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.FbDBTable
import com.obletro.communication.base.database.firebase.datamodels.User
import com.obletro.communication.base.database.firebase.operator.UserDBOperator
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import app.user.UserManager
import app.util.CommonUtils
import app.util.DeviceUtil
import app.util.Logger

/**
 * The activity hosts everything here: it manages the GoogleApiClient's connection, shows the
 * dialogs and toasts, and scopes the completion listeners that receive it as an argument.
 */
class LoginManager(private val activity: AppCompatActivity) : GoogleApiClient.OnConnectionFailedListener {

    /**
     * isFirstLogin is true with null data after a new record was written, and false with the
     * stored User when one already existed.
     */
    interface LoginCallback {
        //是否首次登入，用戶資料
        fun onLoginResult(isFirstLogin: Boolean, data: User?)
    }

    private val tag = "LoginOperator"

    /**
     * Created on the first show and reused afterward, so repeated sign-ins share one
     * non-cancelable dialog.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set by each successful sign-in; the lookup callback reads this field again instead of
     * capturing the user it was started for.
     */
    private var currentUser: FirebaseUser? = null

    /**
     * Assigned in init, so it is ready before startGoogleSignIn can use it.
     */
    private lateinit var mGoogleApiClient: GoogleApiClient
    private val databaseReference: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * With no listener set, login results are dropped without notice.
     */
    var listener: LoginCallback? = null

    init {
        initGoogleSignIn()
    }

    private fun initGoogleSignIn() {
        // The ID token request is what gives the account an idToken for the credential built in
        // firebaseAuthWithGoogle.
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // enableAutoManage connects and disconnects the client along with the activity's lifecycle
        // and reports connection failures to onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
    }

    /**
     * The name saved and cached is the fixed someone string, not the account's name. The
     * first-login callback fires right after the write is started, and a sign_up analytics event
     * follows.
     */
    private fun onAuthSuccess(user: FirebaseUser, photoUrl: String?, isAnonymousUser: Boolean) {
        Logger.logNoop(tag, "onAuthSuccess")
        val uid = user.uid

        val username = activity.getString(R.string.someone)

        // The database write has no completion listener, so the callback below can run before the
        // record is stored.
        saveNewUser(uid, username, photoUrl, isAnonymousUser)

        UserManager.getInstance().user.username = activity.getString(R.string.someone)
        listener?.onLoginResult(true, null)

        CommonUtils.logAnalyticsEvent(activity, "sign_up", null)
    }

    private fun saveNewUser(userId: String, name: String?, thumbnailUrl: String?, isAnonymously: Boolean) {
        // isNewUser is set to true on every record written here; device id and country come from
        // the device.
        val user = User(name)
        user.deviceId = DeviceUtil.getDeviceId(activity)
        user.userThumbnailUrl = thumbnailUrl
        user.country = DeviceUtil.getCountryCode()
        user.isAnonymously = isAnonymously
        user.isNewUser = true

        // Keyed by the Firebase uid, so checkUserRegistered finds it by the same id; setValue
        // replaces whatever was stored at that path.
        databaseReference.child(FbDBTable.T_USERS).child(userId).setValue(user.toMap())
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(activity.getString(R.string.loading))
        }

        progressDialog!!.show()
    }

    private fun hideProgressDialog() {
        // Safe to call when the dialog was never created or is already dismissed, and several
        // paths call it more than once.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Connection failures are ignored.
    }

    /**
     * The account is expected to come from the result of startGoogleSignIn; its idToken exists
     * because initGoogleSignIn requested one.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Logger.logNoop(tag, "firebaseAuthWithGoogle:" + acct.id)
        showProgressDialog()
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                // Sign in success, look up the signed-in user's registration
                Log.d(tag, "signInWithCredential:success")
                currentUser = firebaseAuth.currentUser
                // If Firebase reports no current user, no lookup runs and the progress dialog
                // stays up.
                currentUser?.let {
                    checkUserRegistered(it.uid)
                }
            } else {
                // If sign in fails, display a message to the user.
                Log.w(tag, "signInWithCredential:failure", task.exception)
                Toast.makeText(activity, R.string.loginFail, Toast.LENGTH_SHORT).show()
                hideProgressDialog()
            }
        }
    }

    fun signInWithApple() {
        showProgressDialog()
        // The email scope is requested from the provider. Unlike the Google route, the listeners
        // below are not tied to the activity.
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.scopes = listOf("email")

        val activityTask: Task<AuthResult> = firebaseAuth.startActivityForSignInWithProvider(activity, provider.build())
        activityTask.addOnSuccessListener { authResult ->
            // Sign-in successful!
            Log.d(tag, "activitySignIn:onSuccess:" + authResult.user)
            currentUser = authResult.user
            Log.d(tag, "signInWithCredential:success")
            currentUser?.run {
                checkUserRegistered(this.uid)
            }
        }.addOnFailureListener { e ->
            // Sign-in failed.
            Log.w(tag, "signInWithCredential:failure", e)
            Toast.makeText(activity, R.string.loginFail, Toast.LENGTH_SHORT).show()
            hideProgressDialog()
        }
    }

    /**
     * @return true is success
     */
    fun startGoogleSignIn(): Boolean {
        // A finishing or destroyed activity cannot start the picker, so the call reports false and
        // nothing is shown.
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }

        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        // The activity's onActivityResult must match request code 7 and pass the signed-in account
        // on to firebaseAuthWithGoogle.
        activity.startActivityForResult(signInIntent, 7)
        return true
    }

    /**
     * Decides between a returning and a first login from whether a stored record exists for uid,
     * and hides the dialog on every outcome.
     */
    private fun checkUserRegistered(uid: String) {
        UserDBOperator.getTargetUser(uid, object : UserDBOperator.OnUserDataChangeListener {
            override fun onUserData(user: User?) {
                Logger.logNoop(tag, "checkAlreadyRegist isExist : " + (user != null))
                //用戶已存在，不須創建新的資料
                if (user != null) {
                    UserManager.getInstance().setUser(user)
                    hideProgressDialog()
                    listener?.onLoginResult(false, user)
                } else {
                    // With no stored record, a new one is written with no photo and marked not
                    // anonymous.
                    currentUser?.run {
                        onAuthSuccess(this, null, false)
                    }

                    hideProgressDialog()
                }
            }

            // On a cancelled read, the listener is not called; only a toast and the hidden dialog
            // signal the failure.
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show()
                hideProgressDialog()
            }
        })
    }

    /**
     * No registration lookup happens here, so each successful anonymous sign-in writes a fresh
     * record at its uid and is reported as a first login.
     */
    fun signInAnonymously() {
        showProgressDialog()
        firebaseAuth.signInAnonymously()
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, register the anonymous user
                        Log.d(tag, "signInAnonymously:success")
                        currentUser = firebaseAuth.currentUser
                        currentUser?.run {
                            onAuthSuccess(this, null, true)
                        }

                        hideProgressDialog()

                    } else {
                        hideProgressDialog()
                        // If sign in fails, display a message to the user.
                        Log.w(tag, "signInWithCredential:failure", task.exception)
                        Toast.makeText(activity, R.string.loginFail, Toast.LENGTH_SHORT).show()
                        hideProgressDialog()
                    }
                }
    }
}
