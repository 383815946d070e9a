/*
 * Settings screen that routes each customization entry to its own screen. onCreatePreferences
 * inflates the preference XML and then initPreferences looks up six entries by key and registers
 * this class as their click listener, so the XML has to define every one of those keys. A click
 * either opens a settings activity through the host activity's startActivityForResult with its own
 * request code, or shows a photo preview dialog whose change callback marks the host activity's
 * result as OK.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obletro.communication.R;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.setting.SettingCalendarActivity;
import com.obletro.communication.scene.setting.SettingChangeThemeActivity;
import com.obletro.communication.scene.setting.SettingHideActivity;
import com.obletro.communication.scene.setting.SettingMainTabActivity;

import dialog.PreviewPhotoDialog;

public class SettingCustomFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    private Preference changeThemePref;
    private Preference previewPhotoPref;
    private Preference moodPref;
    private Preference calendarPref;
    private Preference mainTabPref;
    private Preference hideSettingsPref;

    /**
     * Each key must exist in pref_custom, since every looked-up entry is used right away to set a
     * listener.
     */
    private void initPreferences() {
        changeThemePref = findPreference("change_theme_key");
        previewPhotoPref = findPreference("change_preview_photo");
        mainTabPref = findPreference("main_tab_key");
        calendarPref = findPreference("calendar_key");
        moodPref = findPreference("mood_key");
        hideSettingsPref = findPreference("hide_settings_key");

        changeThemePref.setOnPreferenceClickListener(this);
        mainTabPref.setOnPreferenceClickListener(this);
        calendarPref.setOnPreferenceClickListener(this);
        moodPref.setOnPreferenceClickListener(this);
        previewPhotoPref.setOnPreferenceClickListener(this);
        hideSettingsPref.setOnPreferenceClickListener(this);
    }

    /**
     * Only sets the result and leaves the activity open, so its caller sees RESULT_OK once the
     * user leaves later.
     */
    private void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_custom);
        // Runs after the XML is added, since the keys are looked up in the inflated hierarchy.
        initPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (changeThemePref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingChangeThemeActivity.class);
            // Started from the host activity, not the fragment, so the result returns to the
            // activity's onActivityResult with request code 25.
            getActivity().startActivityForResult(intent, 25);
        }
        else if(previewPhotoPref.equals(preference)) {
            PreviewPhotoDialog f = new PreviewPhotoDialog();
            // A change made in the dialog marks the host result as OK without closing this screen.
            f.setOnChangeListener(this::setResultOk);
            f.show(getActivity().getSupportFragmentManager(), "SettingPreviewPhotoDialog");
        }
        else if(calendarPref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingCalendarActivity.class);
            // Request codes 25, 42, 46, 39 and 50 let the host tell which screen has returned.
            getActivity().startActivityForResult(intent, 42);
        }
        else if(moodPref.equals(preference)) {
            Intent intent = new Intent(getContext(), EditingEmojiActivity.class);
            getActivity().startActivityForResult(intent, 46);
        }
        else if(mainTabPref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingMainTabActivity.class);
            getActivity().startActivityForResult(intent, 39);
        }
        else if(hideSettingsPref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingHideActivity.class);
            getActivity().startActivityForResult(intent, 50);
        }
        // Every click counts as handled, even one that matches none of the entries.
        return true;
    }
}
