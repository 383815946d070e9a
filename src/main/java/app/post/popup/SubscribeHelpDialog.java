/*
 * Explains posting to subscribers in an alert dialog built once in the constructor. The confirm
 * button logs an analytics event. When showInvite is true, an extra invite button starts an invite
 * share and logs the same event with a different value. Clicking either button also closes the
 * dialog, as AlertDialog buttons do by default.
 */
package app.post.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obletro.communication.R;

import app.invite.InviteSharer;
import app.util.CommonUtils;

public class SubscribeHelpDialog {
    private Activity activity;
    private boolean showInvite;
    private AlertDialog dialog;

    public SubscribeHelpDialog(Activity activity, boolean showInvite) {
        this.activity = activity;
        this.showInvite = showInvite;
        this.dialog = createDialog();
    }

    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_help_grey_vector, null));
        builder.setTitle(activity.getString(R.string.publicPostToSubscriber));
        builder.setMessage(activity.getString(R.string.shareToSubscriberHelp));
        // Confirm sits on the negative button, leaving the positive slot for the optional invite
        // button.
        builder.setNegativeButton(activity.getString(R.string.confirm), this::onConfirmClick);
        if (showInvite) {
            builder.setPositiveButton(activity.getText(R.string.inviteFriend), this::onInviteClick);
        }
        return builder.create();
    }

    private void onConfirmClick(DialogInterface dialogInterface, int i) {
        Bundle bundle = new Bundle();
        // Both buttons log "show_subscribe_help_dialog", and "value" tells them apart: "confirm"
        // here, "invite" for the other.
        bundle.putString("value", "confirm");
        CommonUtils.logAnalyticsEvent(activity, "show_subscribe_help_dialog", bundle);
    }

    private void onInviteClick(DialogInterface dialogInterface, int i) {
        // The invite share starts before the event is logged.
        new InviteSharer(activity).startInvite();
        Bundle bundle = new Bundle();
        bundle.putString("value", "invite");
        CommonUtils.logAnalyticsEvent(activity, "show_subscribe_help_dialog", bundle);
    }

    public void show() {
        dialog.show();
    }
}
