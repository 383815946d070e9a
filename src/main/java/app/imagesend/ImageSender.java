/*
 * Shows a bitmap in a confirmation dialog and, once the user confirms, uploads it to Firebase
 * Storage. The bitmap is compressed to WebP at a quality read from remote config and stored under
 * "comment" or "message", depending on isComment. A progress dialog stays up during the upload.
 * Success passes the bitmap and its storage name to the listener, and failure shows a toast. Call
 * setListener before showPreview, which is the only public way to start, or the result is not
 * reported.
 */
package app.imagesend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

import app.util.CommonUtils;
import app.util.Logger;
import config.RemoteConfigManager;

public class ImageSender {
    private static final String TAG = "d";
    private Dialog previewDialog;
    private Activity activity;
    private ProgressDialog progressDialog;
    private ImageSendListener listener;
    private boolean isComment;

    public ImageSender(Activity activity, boolean isComment) {
        this.activity = activity;
        this.isComment = isComment;
    }

    /**
     * Only the Send button leads to an upload. Cancel closes the dialog without any callback.
     */
    private Dialog createPreviewDialog(final Bitmap bitmap) {
        @SuppressLint("InflateParams") View content = LayoutInflater.from(activity).inflate(R.layout.dlg_image_send_preview, null, false);
        ImageView previewImageView = (ImageView) content.findViewById(R.id.image_preview);
        previewImageView.setImageBitmap(bitmap);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.insertPhoto)
                .setMessage(R.string.confirmSendSelectPhoto)
                .setPositiveButton(R.string.send, (dialog, which) -> onSendConfirmed(bitmap, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(content);
        Dialog dialog = builder.create();
        // Back presses and outside touches cannot close the dialog, so only its two buttons end
        // the preview.
        dialog.setCancelable(false);
        return dialog;
    }

    private void onSendConfirmed(Bitmap bitmap, DialogInterface dialog, int which) {
        uploadBitmap(bitmap);
    }

    /**
     * The listener is called before the activity-state checks, so it hears about success even
     * while the activity is finishing. In that case only the progress dismissal is skipped.
     */
    private void onUploadSuccess(Bitmap bitmap, String imagePath, UploadTask.TaskSnapshot snapshot) {
        StorageReference firebaseMetaData = snapshot.getStorage();
        Logger.logNoop(TAG, "onSuccess upload image" + firebaseMetaData);
    if(listener != null) listener.onImageSent(bitmap, imagePath);
        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        if(progressDialog != null) progressDialog.dismiss();
    }


    /**
     * If the activity is finishing or destroyed, this returns without dismissing the progress
     * dialog, showing the toast or logging.
     */
    private void onUploadFailed(Exception e) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if(progressDialog != null) progressDialog.dismiss();
        Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
        Logger.logNoop(TAG, "onFail upload image" + e);
    }

    /**
     * The dialog is built once on first use and then reused for every later upload from the same
     * sender.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(activity.getString(R.string.uploadingPhoto));
        }
        progressDialog.show();
    }

    private void uploadBitmap(Bitmap bitmap) {
        showProgress();
        // The remote value must be a decimal integer, and Bitmap.compress expects it in 0–100. A
        // non-numeric value makes parseInt throw after the progress dialog is already showing.
        int quality = Integer.parseInt(RemoteConfigManager.getInstance().getString("upload_bitmap_quality"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, quality, baos);
        byte[] data = baos.toByteArray();
        // The same string is used as the storage object name and is the localPath handed to the
        // listener.
        String localPath = CommonUtils.getCurrentTimeMillisString(this);
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        // The object path is either comment/<name> or message/<name>.
        storageRef.child(isComment ? "comment" : "message")
                .child(localPath)
                .putBytes(data)
                .addOnSuccessListener(snapshot -> onUploadSuccess(bitmap, localPath, snapshot))
                .addOnFailureListener(this::onUploadFailed);

    }

    public void setListener(ImageSendListener listener) {
        this.listener = listener;
    }

    public void showPreview(Bitmap bitmap) {
        previewDialog = createPreviewDialog(bitmap);
        previewDialog.show();
    }

    public interface ImageSendListener {
        void onImageSent(Bitmap bitmap, String localPath);
    }
}
