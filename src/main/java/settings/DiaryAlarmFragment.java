/*
 * Settings screen for a daily writing reminder: a master switch, a time picker, an editable phrase
 * and a switch that pins the reminder notification. onCreatePreferences reads the stored values
 * from the SETTING_PREF store, falls back to defaults when they are empty, and registers this
 * class as change and click listener. The later callbacks write back to the same keys and
 * reschedule through CommonUtils.scheduleRecommendWrit. Hour and minute live as strings in fields
 * shared by the summary, the picker and the scheduling calls, so they must stay parseable as
 * integers.
 */
package settings;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.notification.NotificationHelper;
import app.post.PostConstants;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class DiaryAlarmFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener,
        Preference.OnPreferenceClickListener {

    private SwitchPreference diaryAlarmEnablePref;
    private Preference alarmSettingPref;
    private Preference alarmPhrasePref;
    private SwitchPreference pinDiaryAlarmPref;

    /**
     * Strings rather than ints; onTimeSet pads the minute to two digits, so a time of 9:05 is kept
     * as "9" and "05".
     */
    private String alarmHour;
    private String alarmMinute;
    /**
     * The reminder text; when entered through the dialog it is at most 40 characters.
     */
    private String alarmPhrase;

    /**
     * Called from the dialog's OK button; any other button or a blank entry leaves the stored
     * phrase unchanged. On success it saves the phrase, refreshes the summary and, if the pin
     * switch is on, shows the pinned notification again.
     */
    private void onAlarmPhraseConfirmed(EditText editText, DialogInterface dialog, int which) {
        if(which != DialogInterface.BUTTON_POSITIVE || TextUtils.isEmpty(editText.getText().toString())) {
            return;
        }

        alarmPhrase = editText.getText().toString();
        PrefUtils.putString(getContext(), "SETTING_PREF", "DIARY_ALARM_PHRASE", alarmPhrase);
        alarmPhrasePref.setSummary(alarmPhrase);
        updateAlarmPhraseSummary();

        Toast.makeText(getContext(), R.string.completeAlarmPhrase, Toast.LENGTH_SHORT).show();
        if (pinDiaryAlarmPref.isChecked())
            NotificationHelper.showDiaryAlarmNotification(getContext(), true);
    }

    /**
     * Timer callback; the Long tick value is not used.
     */
    private void onPhraseInputReady(EditText editText, Long l) throws Throwable {
        DeviceUtil.showKeyboard(getContext(), editText);
    }

    private void updateAlarmPhraseSummary() {
        // The phrase is placed into a format string rather than shown as the summary on its own.
        String string = getString(R.string.descriptionAlarmPhrase, alarmPhrase);
        alarmPhrasePref.setSummary(string);
    }

    private void updateAlarmTimeSummary() {
        // Joins the stored strings, e.g. "21" and "05" give 21:05; the hour is never padded.
        String string = alarmHour + ":" + alarmMinute;
        alarmSettingPref.setSummary(string);
    }

    private void showAlarmPhraseDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.alarmPhrase);
        // Final so both the OK handler and the delayed keyboard call can reach the same field.
        final EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(alarmPhrase);
        // Prefilled and fully selected, so typing replaces the current phrase in one go.
        editText.selectAll();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onAlarmPhraseConfirmed(editText, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();

        // show the keyboard once the dialog is on screen
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> onPhraseInputReady(editText, l));
    }

    /**
     * Returning false rejects the toggle and the switch keeps its old state; that happens when
     * permission is requested instead, and for any preference other than the two switches.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (diaryAlarmEnablePref.equals(preference)) {
            // With permission, enabling stores the flag and schedules; without it on API 33 and
            // up, permission is requested and the toggle rejected; below API 33 it goes straight
            // on to the common steps.
            boolean isEnable = (boolean) newValue;
            if (isEnable) {
                if (CommonUtils.hasNotificationPermission(getContext())) {
                    // Stored first, as scheduling follows the stored switch.
                    PrefUtils.putBoolean(getContext(), "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", true);
                    CommonUtils.scheduleRecommendWrit(getContext(), Integer.valueOf(alarmHour), Integer.valueOf(alarmMinute));
                } else {
                    // Runtime notification permission exists only from API 33 (TIRAMISU).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        CommonUtils.requestNotificationPermission(getActivity());
                        return false;
                    }
                }
            }
            else {
                // Turning the reminder off also unpins it: the pin switch is unchecked, the pinned
                // notification cancelled and its stored flag cleared.
                pinDiaryAlarmPref.setChecked(false);

                // 2350: id of the diary alarm notification
                NotificationHelper.cancelNotification(getContext(), 2350);

                PrefUtils.putBoolean(getContext(), "SETTING_PREF", "PIN_DIARY_ALARM", false);
            }

            // Written in both branches, so the stored switch already holds the new value when the
            // off case schedules below.
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", isEnable);
            // Turned off, the reminder is cancelled: scheduling follows the stored switch.
            if (!isEnable)
                CommonUtils.scheduleRecommendWrit(getContext(), Integer.valueOf(alarmHour), Integer.valueOf(alarmMinute));

            // The three dependent entries follow the master switch.
            alarmSettingPref.setEnabled(isEnable);
            pinDiaryAlarmPref.setEnabled(isEnable);
            alarmPhrasePref.setEnabled(isEnable);

            Bundle eventParam = new Bundle();
            // Logged as the text "true" or "false", not a boolean.
            eventParam.putString("is_enable_diary_alarm", Boolean.toString(isEnable));
            CommonUtils.logAnalyticsEvent(getContext(), "diary_alarm_setting", eventParam);

            return true;
        }
        else if (pinDiaryAlarmPref.equals(preference)) {
            // Stores the pin flag, then shows or cancels the same notification id used when the
            // master switch goes off.
            boolean isPinned = (boolean) newValue;
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "PIN_DIARY_ALARM", isPinned);
            if(isPinned)
                NotificationHelper.showDiaryAlarmNotification(getContext(), true);
            else
                NotificationHelper.cancelNotification(getContext(), 2350);

            return true;
        }
        return false;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        alarmHour = Integer.toString(hourOfDay);
        // Minutes below 10 get a leading zero, e.g. 5 becomes "05", so the summary reads 7:05
        // rather than 7:5.
        if(minute < 10) {
            alarmMinute = "0" + Integer.toString(minute);
        }
        else {
            alarmMinute = Integer.toString(minute);
        }
        PrefUtils.putString(getContext(), "SETTING_PREF", "DIARY_ALARM_HOUR_KEY", alarmHour);
        PrefUtils.putString(getContext(), "SETTING_PREF", "DIARY_ALARM_MIN_KEY", alarmMinute);

        // Scheduled with the picker's ints directly rather than the stored strings.
        CommonUtils.scheduleRecommendWrit(getContext(), hourOfDay, minute);
        updateAlarmTimeSummary();
        Toast.makeText(getContext(), R.string.completeAlarm, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_diary_alarm);

        diaryAlarmEnablePref = (SwitchPreference)findPreference("diary_alarm_enable_key");
        alarmSettingPref = findPreference("alarm_setting_key");
        alarmPhrasePref = findPreference("alarm_phrase_key");
        pinDiaryAlarmPref = (SwitchPreference)findPreference("pin_diary_alarm_enable_key");

        // With nothing stored, the switch starts on only if notification permission is already
        // granted.
        boolean isEnable = PrefUtils.getBoolean(getContext(), "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", CommonUtils.hasNotificationPermission(getContext()));
        alarmHour = PrefUtils.getString(getContext(), "SETTING_PREF", "DIARY_ALARM_HOUR_KEY");
        alarmMinute = PrefUtils.getString(getContext(), "SETTING_PREF", "DIARY_ALARM_MIN_KEY");
        alarmPhrase = PrefUtils.getString(getContext(), "SETTING_PREF", "DIARY_ALARM_PHRASE");
        boolean pinned = PrefUtils.getBoolean(getContext(), "SETTING_PREF", "PIN_DIARY_ALARM", false);


        // Defaults keep both fields parseable by Integer.valueOf in the picker and scheduling
        // calls.
        if(TextUtils.isEmpty(alarmHour)) {
            alarmHour = PostConstants.defaultReminderTime;
        }
        if(TextUtils.isEmpty(alarmMinute)) {
            alarmMinute = "00";
        }
        if(TextUtils.isEmpty(alarmPhrase)) {
            alarmPhrase = getString(R.string.recommendWriteDaily);
        }

        diaryAlarmEnablePref.setChecked(isEnable);
        alarmSettingPref.setEnabled(isEnable);
        pinDiaryAlarmPref.setChecked(pinned);
        pinDiaryAlarmPref.setEnabled(isEnable);
        alarmPhrasePref.setEnabled(isEnable);

        // Only the two switches get change listeners and only the time and phrase entries get
        // click listeners, matching the branches in the callbacks.
        diaryAlarmEnablePref.setOnPreferenceChangeListener(this);
        pinDiaryAlarmPref.setOnPreferenceChangeListener(this);
        alarmSettingPref.setOnPreferenceClickListener(this);
        alarmPhrasePref.setOnPreferenceClickListener(this);

        updateAlarmTimeSummary();
        updateAlarmPhraseSummary();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(alarmSettingPref.equals(preference)) {
            // Opens at the current stored time in 12-hour mode (last argument false); the chosen
            // time comes back through onTimeSet.
            TimePickerDialog
                    .newInstance(this, Integer.valueOf(alarmHour), Integer.valueOf(alarmMinute), false)
                    .show(requireFragmentManager(), "Timepickerdialog");
            return true;
        }
        else if(alarmPhrasePref.equals(preference)) {
            showAlarmPhraseDialog();
            return true;
        }

        return false;
    }

    /**
     * Sets the switch and the dependent entries from outside the change callback. Enabling also
     * stores the flag and schedules; disabling only updates the screen and leaves the stored flag
     * and schedule as they were.
     */
    public void setAlarmEnabled(boolean enable) {
        diaryAlarmEnablePref.setChecked(enable);
        alarmSettingPref.setEnabled(enable);
        pinDiaryAlarmPref.setEnabled(enable);
        alarmPhrasePref.setEnabled(enable);

        if(enable) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", true);
            CommonUtils.scheduleRecommendWrit(getContext(), Integer.valueOf(alarmHour), Integer.valueOf(alarmMinute));
        }
    }
}
