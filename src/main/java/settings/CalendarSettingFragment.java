/*
 * Builds the calendar settings screen from the pref_calendar XML and keeps three of its
 * preferences in step with stored values. onCreatePreferences loads the XML, then each setup
 * method reads the saved value, writes a readable summary, fills list entries in code and
 * registers the fragment as change listener, so onPreferenceChange can only rely on entries after
 * setup has run. Display mode and the popup switch are written to the "SETTING_PREF" store through
 * PrefUtils, while the week start is left to the ListPreference's own persistence in default
 * shared preferences. Each accepted change marks the host activity's result as RESULT_OK.
 */
package settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.obletro.communication.R;

import app.util.CommonUtils;
import app.util.PrefUtils;
import config.RemoteConfigManager;

public class CalendarSettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Kept as fields so onPreferenceChange can tell by identity which preference fired.
     */
    private ListPreference calendarDisplayPref;
    private ListPreference startWeekPref;
    private SwitchPreferenceCompat popupSelectDatePref;

    @Override
    public boolean onPreferenceChange(@NonNull androidx.preference.Preference preference, Object newValue) {
        if (calendarDisplayPref == preference) {
            // RESULT_OK tells the activity that opened this screen that a calendar setting
            // changed.
            getActivity().setResult(Activity.RESULT_OK);

            // Entry values are "0" to "3" in entry order, so the index equals the mode: choosing
            // "3" gives index 3, the photo summary, a stored 3 and an analytics mode of "3".
            int mode = calendarDisplayPref.findIndexOfValue(newValue.toString());
            calendarDisplayPref.setSummary(calendarDisplayPref.getEntries()[mode]);

            // Save data
            PrefUtils.putInt(getContext(), "SETTING_PREF", "CALENDAR_DISPLAY_MODE", mode);

            Bundle bundle = new Bundle();
            bundle.putString("mode", String.valueOf(mode));
            CommonUtils.logAnalyticsEvent(getContext(), "setting_calendar_display_mode", bundle);
        } else if (startWeekPref == preference) {
            getActivity().setResult(Activity.RESULT_OK);

            // No PrefUtils write here: returning true below lets the ListPreference save the value
            // under keyCalendarStartWeek in default shared preferences, where setupStartWeek reads
            // it.
            int mode = startWeekPref.findIndexOfValue(newValue.toString());
            startWeekPref.setSummary(startWeekPref.getEntries()[mode]);
        } else if (popupSelectDatePref == preference) {
            getActivity().setResult(Activity.RESULT_OK);
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "POPUP_SELECT_DATE", (Boolean) newValue);
        }

        // Returning true accepts the change, so each widget updates its shown and persisted state.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_calendar);

        setupDisplayMode();
        setupStartWeek();
        setupPopupSelectDate();
    }

    private void setupDisplayMode() {
        // Mode defaults to 2 when nothing is stored, giving the combined title and feeling
        // summary; any value outside 1 to 3 keeps the feeling text chosen for 0.
        int mode = PrefUtils.getInt(getContext(), "SETTING_PREF", "CALENDAR_DISPLAY_MODE", 2);

        calendarDisplayPref = (ListPreference) findPreference("keyCalendarDisplayItem");
        String item = getString(R.string.feeling);
        if (mode == 1) {
            item = getString(R.string.titleHint);
        } else if (mode == 2) {
            item = getString(R.string.titleHint) + " + " + getString(R.string.feeling);
        } else if (mode == 3) {
            item = getString(R.string.photo);
        }

        calendarDisplayPref.setSummary(item);

        // Position i holds label i and key "i", which onPreferenceChange relies on to turn an
        // index into a mode.
        CharSequence[] values = new CharSequence[4];
        CharSequence[] keys = new CharSequence[4];

        values[0] = getString(R.string.feeling);
        keys[0] = Integer.toString(0);
        values[1] = getString(R.string.titleHint);
        keys[1] = Integer.toString(1);
        values[2] = getString(R.string.titleHint) + " + " + getString(R.string.feeling);
        keys[2] = Integer.toString(2);
        values[3] = getString(R.string.photo);
        keys[3] = Integer.toString(3);

        calendarDisplayPref.setEntries(values);
        calendarDisplayPref.setEntryValues(keys);
        calendarDisplayPref.setOnPreferenceChangeListener(this);
    }

    private void setupStartWeek() {
        // The value is stored as a string; "0" (auto) is used when unset, and a number other than
        // 1 or 2 also shows auto.
        int mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("keyCalendarStartWeek", "0"));
        int item = R.string.auto;

        if (mode == 0) {
            item = R.string.auto;
        } else if (mode == 1) {
            item = R.string.sunday;
        } else if (mode == 2) {
            item = R.string.monday;
        }

        startWeekPref = (ListPreference) findPreference("keyCalendarStartWeek");
        startWeekPref.setSummary(getString(item));

        CharSequence[] values = new CharSequence[3];
        CharSequence[] keys = new CharSequence[3];

        values[0] = getString(R.string.auto);
        keys[0] = Integer.toString(0);
        values[1] = getString(R.string.sunday);
        keys[1] = Integer.toString(1);
        values[2] = getString(R.string.monday);
        keys[2] = Integer.toString(2);

        startWeekPref.setEntries(values);
        startWeekPref.setEntryValues(keys);
        startWeekPref.setOnPreferenceChangeListener(this);
    }

    private void setupPopupSelectDate() {
        final PreferenceCategory category = (PreferenceCategory) findPreference("keyCalendarCategory");

        popupSelectDatePref = (SwitchPreferenceCompat) findPreference("keyPopupSelectDate");
        // Detached from its category, so the switch is not shown on screen, while the field still
        // holds it for the setup below.
        category.removePreference(popupSelectDatePref);

        // Default comes from the remote config when the user has not chosen yet
        popupSelectDatePref.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "POPUP_SELECT_DATE",
                Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_support_calendar_detail"))));
        popupSelectDatePref.setOnPreferenceChangeListener(this);
    }
}
