/*
 * Shows one switch that blocks comments and keeps it in step with the BLOCK_COMMENT boolean in the
 * SETTING_PREF store. The switch starts from the stored value, which is false when absent, and
 * each later toggle is written back by onPreferenceChange.
 */
package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;

import app.util.PrefUtils;

public class BlockCommentSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    private SwitchPreference blockCommentPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_block_comment);

        blockCommentPreference = (SwitchPreference) findPreference("blockComment");

        boolean isEnable = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "BLOCK_COMMENT",
                false);
        blockCommentPreference.setChecked(isEnable);

        blockCommentPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only this switch is stored. Returning false refuses a change from any other preference.
        if (blockCommentPreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "BLOCK_COMMENT", (Boolean) newValue);
            return true;
        }

        return false;
    }

}
