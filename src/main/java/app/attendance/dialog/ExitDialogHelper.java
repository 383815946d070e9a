/*
 * Shows an exit-confirmation dialog whose content is an ad view supplied by an Exit-type
 * AdRequestController. The constructor registers this object as the loader's listener, and
 * requestAd starts a load. onAdLoaded wraps the ad in an inflated container, builds the dialog and
 * stamps the load time. showDialog displays that dialog, but if the ad is more than an hour old it
 * first requests a fresh one; pendingReset then makes the next onAdLoaded show the dialog. Any
 * dismissal other than the positive button triggers another load, and onNoAdAvailable clears the
 * ad state.
 */
package app.attendance.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obletro.communication.R;

import app.ads.AdRequestController;
import app.user.UserManager;
import app.util.DeviceUtil;
import app.util.PrefUtils;

public class ExitDialogHelper implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, AdRequestController.AdListener2 {
    private static final String TAG = ExitDialogHelper.class.getSimpleName();

    /**
     * Once onAdLoaded runs, this holds the inflated container that wraps the ad and the dialog
     * buttons, not the raw ad view; it is null before any load and after onNoAdAvailable.
     */
    private AdRequestController adLoader;
    private View adView;
    private Dialog dialog;
    private Activity activity;
    private ViewGroup buttonArea;
    /**
     * The constructor sets this to 0. The value 0 gives a 450 dp dialog width and any other value
     * gives 308 dp; 2 selects the alternate container layout and turns off the button slide-in.
     */
    private int layoutType;
    /**
     * Set when an ad finishes loading, not when the dialog is shown; 0 means no ad is currently
     * held.
     */
    private long shownAtMillis;
    /**
     * Set only by the positive button, which also finishes the activity; onDismiss reads it so
     * that exiting does not start a new ad load.
     */
    private boolean dismissedByUser;
    /**
     * True while a refresh load started by showDialog is outstanding; it is cleared by onAdLoaded,
     * which then shows the dialog, or by onNoAdAvailable.
     */
    private boolean pendingReset;

    public interface ButtonCallback {
        void onButtonClicked(boolean positiveClicked, boolean negativeClicked, boolean neutralClicked);
    }
    private ButtonCallback buttonCallback;

    /**
     * Passes no title, icon, message or builder buttons, so the container in adView is the whole
     * content. Its own positive and negative buttons are wired here instead.
     */
    private Dialog buildDialog() {
        Dialog dialog;
        dialog = createDialog(activity,
                null,
                0,
                null,
                null,
                null,
                null,
                adView, false, buttonCallback);


        // For example, layoutType 0 sets the window width to 450 dp converted to pixels, and the
        // background is dimmed at 0.8.
        if (dialog.getWindow() != null) {
            int widthDp = layoutType == 0 ? 450 : 308;
            dialog.getWindow().getAttributes().width = DeviceUtil.dpToPx(widthDp);
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
        }

        // The Back key cannot close the dialog, so the container's two buttons are the only way
        // out.
        dialog.setCancelable(false);
        // A transparent window background lets the container layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);

        if (adView != null) {
            Button positiveButton = adView.findViewById(R.id.positiveButton);
            Button negativeButton = adView.findViewById(R.id.negativeButton);

            positiveButton.setOnClickListener(v -> onPositiveClicked(dialog, v));

            negativeButton.setOnClickListener(v -> onNegativeClicked(dialog, v));
        }

        return dialog;
    }

    /**
     * Generic AlertDialog factory. Each optional part is added only when its text is non-empty or
     * its icon id is above 0. Each builder button reports exactly one true flag to the callback,
     * and a null callback ignores the clicks.
     */
    private Dialog createDialog(Context context, String title, int iconId, String message, String positiveText, String negativeText, String neutralText, View contentView, boolean cancelable, ButtonCallback callback) {
        var builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (iconId > 0) {
            builder.setIcon(iconId);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onButtonClicked(true, false, false);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onButtonClicked(false, true, false);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onButtonClicked(false, false, true);
                    }
                }
            });
        }

        builder.setView(contentView);

        Dialog dialog = builder.create();
        // This flag only controls closing on an outside touch; the Back key is governed separately
        // by setCancelable in buildDialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Only the listener is registered here; no ad is loaded until requestAd is called.
     */
    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
        this.adLoader = new AdRequestController(activity, AdRequestController.AdType.Exit);
        this.adLoader.setListener(this);
        this.layoutType = 0;
    }

    private void onPositiveClicked(Dialog dialog, View v) {
        dialog.dismiss();
        activity.finish();
        this.dismissedByUser = true;
    }

    /**
     * Dismisses without setting dismissedByUser, so onDismiss requests a new ad for the next exit
     * attempt.
     */
    private static void onNegativeClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Premium users always get false, whatever ad has loaded.
     */
    public boolean hasAdView() {
        if (UserManager.getInstance().isPremium()) {
            return false;
        }
        return adView != null;
    }

    /**
     * A missing registration time reads as 0, so the elapsed time is measured from the epoch and
     * the check passes. Otherwise more than 1,800,000 ms must have passed.
     */
    public boolean isRegisteredLongEnough() {
        if (UserManager.getInstance().isPremium()) {
            return false;
        }
        var registeredTime = PrefUtils.getLong(activity,
                "Common_pref",
                "USER_REGISTRATION_TIME", 0);
        return (System.currentTimeMillis() - registeredTime) > 1000 * 60 * 30; // 30분
    }

    public void requestAd() {
        adLoader.requestAd();
    }

    /**
     * Relies on adView and dialog having been set by onAdLoaded. It returns true on every path,
     * including when it only starts a refresh.
     */
    public boolean showDialog() {
        if (pendingReset) {
            return true;
        }
        // For example, an ad loaded at minute 0 and a call at minute 61 give more than 3,600,000
        // ms, so a new ad is requested and nothing is shown yet.
        final int AD_REFRESH_TIME = 1000 * 60 * 60;
        if (shownAtMillis != 0 && (System.currentTimeMillis() - shownAtMillis) > AD_REFRESH_TIME) {
            adLoader.requestAd();
            pendingReset = true;
            return true;
        }

        // On a phone held in landscape, the ad's media and image views are hidden, presumably so
        // the dialog fits the shorter screen height.
        if (DeviceUtil.isPhoneScreen(activity)) {
            if (!DeviceUtil.isPortrait(activity)) {
                var fbView = adView.findViewById(R.id.facebook_media_view);
                if (fbView != null) {
                    fbView.setVisibility(View.GONE);
                }
                var gimage = adView.findViewById(R.id.ad_image);
                if (gimage != null) {
                    gimage.setVisibility(View.GONE);
                }
            }
        }
        dialog.show();
        return true;
    }

    /**
     * The adView parameter shadows the field, which is replaced below by the container that holds
     * it.
     */
    @Override
    public void onAdLoaded(View adView) {
        // Skipped while the activity is closing, so no dialog is built for a finishing screen.
        if (activity.isFinishing()) {
            return;
        }

        int layoutId = (this.layoutType == 2) ? R.layout.dialog_new_exit_advertisement_continer : R.layout.dialog_exit_advertisement_container;
        View container = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutId, null);

        var adContentArea = container.findViewById(R.id.ad_content_area);
        var layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout) adContentArea).addView(adView, layoutParams);

        this.adView = container;
        this.buttonArea = this.adView.findViewById(R.id.buttonArea);
        this.dialog = buildDialog();
        // This stamp is what showDialog compares against its one-hour refresh limit.
        this.shownAtMillis = System.currentTimeMillis();
        // Completes a refresh that showDialog started: the rebuilt dialog with the new ad is shown
        // at once.
        if (this.pendingReset) {
            this.pendingReset = false;
            showDialog();
        }
    }

    /**
     * A negative-button close triggers a reload, so the next exit dialog carries a new ad.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.dismissedByUser) {
            requestAd();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        buttonArea.setVisibility(View.VISIBLE);

        // For every layout except 2, the buttons start 100 dp higher and slide down into place
        // over 300 ms after a 700 ms delay.
        if (layoutType != 2) {
            buttonArea.setTranslationY(-DeviceUtil.dpToPx(100));
            buttonArea.animate().translationY(0).setDuration(300).setStartDelay(700);
        }
    }


    /**
     * After this, hasAdView returns false and the next load starts with a fresh timestamp.
     */
    @Override
    public void onNoAdAvailable() {
        this.pendingReset = false;
        this.shownAtMillis = 0;
        adView = null;
    }
}
