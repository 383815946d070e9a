/*
 * Activity base class offering a blocking progress dialog, short messages shown as a Snackbar or
 * Toast, a full-screen window setup and a permission-result hook. Subclasses override
 * onPermissionResult to learn whether the first permission of request code 52 was granted.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends AppCompatActivity {

    /**
     * showProgress replaces this reference on each call, so dismissProgress can reach only the
     * latest dialog.
     */
    private ProgressDialog progressDialog;

    protected void dismissProgress() {
        // Returns early once the activity is destroyed, so no dismiss is attempted after that.
        if (isDestroyed()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void makeFullScreen() {
        // Android requires requestWindowFeature to run before content is added, so this must be
        // called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showProgress(String message) {
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so dismissProgress is the only way this class closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showMessage(String message) {
        // A Snackbar needs a parent view; if the content view is not found, a Toast is shown
        // instead.
        View contentView = this.findViewById(android.R.id.content);
        if (contentView != null) {
            Snackbar.make(contentView, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An interrupted request delivers empty arrays
        if (requestCode == 52 && grantResults.length > 0 && permissions.length > 0) {
            // Only the first permission and its result are passed on; any others in the same
            // request are ignored.
            onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    /**
     * Empty by default, so subclasses that do not request permissions need not override it.
     */
    public void onPermissionResult(boolean granted, String permission) {
    }
}
