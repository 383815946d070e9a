/*
 * Four switches control hiding of the title, mood, date and time. Each change is stored as a
 * boolean in SETTING_PREF and sets RESULT_OK on the host activity. Title, mood and date changes
 * are also logged with the new state.
 */
package settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;

import app.util.CommonUtils;
import app.util.PrefUtils;

public class HideEntrySettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    private SwitchPreference hideTitlePreference;
    private SwitchPreference hideMoodPreference;
    private SwitchPreference hideDatePreference;
    private SwitchPreference hideTimePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_hide_entry);
        initPreferences();
    }

    /**
     * The layout keys differ from the store keys they are saved under. For example, hide_time_key
     * is saved as HIDE_TIME and starts from it, false when absent.
     */
    private void initPreferences() {
        hideTitlePreference = (SwitchPreference) findPreference("hide_title_key");
        hideMoodPreference = (SwitchPreference) findPreference("hide_mood_key");
        hideDatePreference = (SwitchPreference) findPreference("hide_date_key");
        hideTimePreference = (SwitchPreference) findPreference("hide_time_key");

        boolean isHideTime = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "HIDE_TIME",
                false);
        hideTimePreference.setChecked(isHideTime);

        hideTitlePreference.setOnPreferenceChangeListener(this);
        hideMoodPreference.setOnPreferenceChangeListener(this);
        hideDatePreference.setOnPreferenceChangeListener(this);
        hideTimePreference.setOnPreferenceChangeListener(this);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (hideDatePreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "HIDE_DATE",
                    (Boolean) newValue);
            // setResult leaves RESULT_OK for the host activity's caller, and later toggles do not
            // clear it.
            getActivity().setResult(Activity.RESULT_OK);

            Bundle bundle = new Bundle();
            // The state is logged as the string "true" or "false".
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));

            CommonUtils.logAnalyticsEvent(getContext(), "hide_date", bundle);

            return true;
        } else if(hideMoodPreference.equals(preference)){
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "HIDE_MOOD",
                    (Boolean) newValue);
            getActivity().setResult(Activity.RESULT_OK);

            Bundle bundle = new Bundle();
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));

            CommonUtils.logAnalyticsEvent(getContext(), "hide_mood", bundle);

            return true;
        } else if(hideTitlePreference.equals(preference)){
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "HIDE_TITLE",
                    (Boolean) newValue);
            getActivity().setResult(Activity.RESULT_OK);

            Bundle bundle = new Bundle();
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));

            CommonUtils.logAnalyticsEvent(getContext(), "hide_title", bundle);

            return true;
        } else if(hideTimePreference.equals(preference)){
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "HIDE_TIME",
                    (Boolean) newValue);
            // Time changes set the result but log no analytics event.
            getActivity().setResult(Activity.RESULT_OK);
            return true;
        }


        // Other preferences also get true, so their changes are accepted, unlike the other
        // settings fragments, which return false.
        return true;
    }
}
