/*
 * Builds and shows the dialogs used while writing a post: text inputs for a to-do and a place
 * name, a date/time picker, confirmations for inserting photo metadata, sharing, private and
 * public posting, and prompts about temporary saves and drafts. Each method builds its dialog on
 * the Activity given at construction and passes button presses to the caller's listener, so the
 * caller tells buttons apart by the `which` argument. The two text inputs reuse an EditText
 * supplied by the caller and request the soft keyboard after a short RxJava timer on the main
 * thread, once the dialog has been shown. Two methods read "POST_PREF" preferences to decide
 * whether to show anything, and one writes a counter back.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;



import app.util.DeviceUtil;
import app.util.PrefUtils;

import app.post.popup.DateTimePicker;
import app.post.popup.SubscribeHelpDialog;

import app.track.TimedSamples;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class PostDialogs {

    /**
     * Context for every builder, string lookup, preference access and keyboard call, so every
     * dialog is attached to this activity's window.
     */
    private Activity activity;

    public PostDialogs(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses the framework AlertDialog rather than the AppCompat one used elsewhere. OK and No both
     * reach the same listener, which reads the typed text from the EditText it passed in. setView
     * adds that EditText to the dialog, so it must not already have a parent.
     */
    public void showTodoInput(EditText editText,
                              String todo,
                              android.content.DialogInterface.OnClickListener listener) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);

        builder.setTitle(R.string.inputTodo);
        // Caps input at 100 characters and replaces any filters already set on the view.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});;
        if (!TextUtils.isEmpty(todo)) {
            editText.setText(todo);
            editText.selectAll();
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.no, listener);

        builder.show();

        // The keyboard is requested 100 ms after show(), on the main thread, so the request
        // happens once the dialog window exists.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spent -> showKeyboardForInput(editText, spent));
    }

    /**
     * Timer callback; spent is the timer's emitted value and is ignored.
     */
    private void showKeyboardForInput(EditText editText, Long spent) throws Throwable {
        DeviceUtil.showKeyboard(activity, editText);
    }

    /**
     * utcTime is in seconds and 0 means unset. With dateOnly the picker's pickDate runs; otherwise
     * showDatePicker(true) is called.
     */
    public void showTimePicker(int utcTime, boolean dateOnly, DateTimePicker.OnDateTimeSetListener onDateTimeSetListener){

        //if utc time is not set, show the current time
        long timeMillis;
        // The 1000L long literal keeps the multiply out of int range: utcTime 3,000,000 gives
        // 3,000,000,000 ms, which would overflow as an int.
        if(utcTime == 0) timeMillis = System.currentTimeMillis();
        else timeMillis = utcTime*1000L;

        // The picker takes seconds, so milliseconds are divided back; for the current time the
        // millisecond part is dropped.
        DateTimePicker picker = new DateTimePicker(activity, (int)(timeMillis/1000L));
        picker.setOnDateTimeSetListener(onDateTimeSetListener);

        if (dateOnly)
            picker.pickDate();
        else
            picker.showDatePicker(true);
    }

    //exif or location information can be extracted from image file
    //  -> ask to user if user wants to insert these information into post as a text
    public void showInsertExifConfirm(TimedSamples timedSamples,
                                      DialogInterface.OnClickListener listener,
                                      DialogInterface.OnDismissListener dismissListener) {

        // With neither timestamp nor location, the message is only the confirmation prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = activity.getString(R.string.confirmInsertExif);

        // -1 marks a missing time. The timestamp is read as milliseconds and the time part uses
        // "H:mm" in Locale.US, so it shows as 9:05 or 14:30 with no leading zero on the hour.
        if (timedSamples.timestamp != -1L) {
            // exif time
            message += activity.getString(R.string.date)
                    + " : "
                    + DeviceUtil.formatDateRes(activity, timedSamples.timestamp, R.string.dateFormat1)
                    + "  "
                    + new SimpleDateFormat("H:mm", Locale.US).format(new Date(timedSamples.timestamp))
                    + "\n";
        }

        // samples[0] is labeled latitude and samples[1] longitude, so the array needs at least two
        // elements.
        if (timedSamples.samples != null) {
            // exif location
            String location_str = activity.getString(R.string.location);
            String lat_str = activity.getString(R.string.latitude);
            // Rounds to four decimals: 37.566535 times 10000 is 375665.35, rounded to 375665,
            // divided back to 37.5665.
            double lat = ((double)Math.round(timedSamples.samples[0] * 10000d)) / 10000d;
            String lon_str = activity.getString(R.string.longitude);
            double lon = ((double)Math.round(timedSamples.samples[1] * 10000d)) / 10000d;

            message += location_str + " : "
                    + lat_str + " " + lat + ", "
                    + lon_str + " " + lon;
        }

        builder.setTitle(R.string.information);
        builder.setMessage(message);

        builder.setPositiveButton(activity.getString(R.string.confirm), listener);
        // The "after" button cancels instead of calling listener, so the caller only hears about
        // it through the dismiss listener.
        builder.setNegativeButton(R.string.after, PostDialogs::cancelExifConfirm);

        // Runs on every way out: confirm, "after", back press or outside touch.
        builder.setOnDismissListener(dismissListener);

        builder.show();
    }

    /**
     * cancel() rather than dismiss() so a cancel listener, if one is set, runs as well as the
     * dismiss listener.
     */
    private static void cancelExifConfirm(android.content.DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * When the IS_SHOW_PREMIUM_POPUP preference is false (default true), only a short toast with
     * count appears and listener is never called. This method never writes that preference.
     */
    public void showPremiumPopup(int count, DialogInterface.OnClickListener listener) {
        boolean showPremiumPopup = PrefUtils.getBoolean(activity, "POST_PREF", "IS_SHOW_PREMIUM_POPUP", true);
        if (!showPremiumPopup) {
            Toast.makeText(activity, activity.getString(R.string.limitPhotoLength, count), Toast.LENGTH_SHORT).show();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.attachmentForPremium, count));
            builder.setPositiveButton(activity.getString(R.string.viewDetail), listener);
            builder.setNegativeButton(android.R.string.cancel, listener);

            builder.show();
        }
    }

    /**
     * AppCompat dialog limited to one line and 50 characters. A null placeName shows as empty
     * text. Cancel has no listener, so only OK reaches listener.
     */
    public void showPlaceNameInput(String placeName,
                                   EditText editText,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.inputPlaceName);

        editText.setMaxLines(1);
        editText.setSingleLine();
        editText.setText(placeName);
        editText.selectAll();
        editText.requestFocus();
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});;
        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.show();

        // Waits 300 ms, longer than the to-do input, before requesting the keyboard on the main
        // thread.
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spent -> showKeyboardForPlace(editText, spent));
    }

    private void showKeyboardForPlace(EditText editText, Long spent) throws Throwable {
        DeviceUtil.showKeyboard(activity, editText);
    }

    public void showShareConfirm(DialogInterface.OnClickListener listener,
                                 DialogInterface.OnDismissListener dismissListener) {
        // Confirm goes to listener, cancel only cancels, and help opens a separate help dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = activity.getString(R.string.confirmPostShareToSubscriber);
        builder.setMessage(message);

        builder.setPositiveButton(activity.getString(R.string.confirm), listener);
        builder.setNegativeButton(android.R.string.cancel, PostDialogs::cancelShareConfirm);

        builder.setNeutralButton(R.string.help, this::openHelp);

        builder.setOnDismissListener(dismissListener);

        builder.show();
    }

    private static void cancelShareConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // when clicked "help" in the share confirm popup,
    //   open the help dialog
    private void openHelp(DialogInterface dialog, int which) {
        // The button press also dismisses the share confirmation, so its dismiss listener runs
        // while the help dialog opens.
        new SubscribeHelpDialog(activity, false).show();
    }

    /**
     * Returns false without showing anything when turned off or already shown three times, so the
     * caller must handle false itself. Counts 0, 1 and 2 show the dialog; after the third showing
     * the stored count is 3 and the check at 214 stops it.
     */
    public boolean showPrivateConfirm(DialogInterface.OnClickListener listener,
                                      DialogInterface.OnDismissListener dismissListener) {

        //show this popup at most 3 times, unless it was turned off
        if (!PrefUtils.getBoolean(activity, "POST_PREF", "IS_SHOW_PRIVATE_CONFIRM_POPUP", true)) {
            return false;
        }

        int showCount = PrefUtils.getInt(activity, "POST_PREF", "SHOW_COUNT_PRIVATE_CONFIRM_POPUP", 0);
        if (showCount > 2) return false;

        String message = activity.getString(R.string.confirmPrivatePost);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; nothing from this view is read here.
        View view = inflater.inflate(R.layout.dialog_private_post_confirm, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setView(view);

        builder.setPositiveButton(activity.getString(R.string.confirm), listener);
        builder.setNegativeButton(android.R.string.cancel, PostDialogs::cancelPrivateConfirm);

        // "Never view" shares listener with confirm; this method never writes
        // IS_SHOW_PRIVATE_CONFIRM_POPUP, so turning it off is left to that listener.
        builder.setNeutralButton(R.string.neverView, listener);

        builder.setOnDismissListener(dismissListener);

        builder.show();

        // Counted once the dialog is shown, whichever button is later pressed.
        PrefUtils.putInt(activity, "POST_PREF", "SHOW_COUNT_PRIVATE_CONFIRM_POPUP", showCount+1);

        return true;
    }

    private static void cancelPrivateConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public void showPublicConfirm(DialogInterface.OnClickListener listener,
                                  DialogInterface.OnDismissListener dismissListener) {

        // Styled with MyAlertDialogStyle; public and private posting both go to listener, while
        // cancel sits on the neutral button and only cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

        String message = activity.getString(R.string.confirmPostToPublic);
        builder.setMessage(message);

        builder.setPositiveButton(activity.getString(R.string.publicPostToAll), listener);
        builder.setNegativeButton(R.string.privatePost, listener);
        builder.setNeutralButton(android.R.string.cancel, PostDialogs::cancelPublicConfirm);
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }

    private static void cancelPublicConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    public void showRestoreTempSave(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.confirmRestoreTempSave));
        builder.setPositiveButton(activity.getString(android.R.string.yes), listener);
        builder.setNegativeButton(android.R.string.no, listener);

        // Back press and outside touch cannot close it, so the user must answer yes or no, both
        // reaching listener.
        builder.setCancelable(false);

        builder.show();
    }

    public void showSaveDraft(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Only positive and neutral buttons; the dialog stays cancelable, so back press closes it
        // without calling listener.
        builder.setMessage(R.string.confirmSaveDraft);
        builder.setPositiveButton(R.string.saveDraft, listener);
        builder.setNeutralButton(R.string.menuDelete, listener);

        builder.create().show();
    }

    public void showTempSaveWrite(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Save, cancel and discard all reach listener, which tells them apart as positive,
        // negative and neutral.
        builder.setMessage(R.string.confirmTempSaveWrite);
        builder.setPositiveButton(R.string.save, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.setNeutralButton(R.string.discard, listener);

        builder.create().show();
    }
}
