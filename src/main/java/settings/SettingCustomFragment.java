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
     * The key strings must match preferences in R.xml.pref_custom. Each field is used without a
     * null check in onPreferenceClick.
     */
    private void initPreferences() {
        changeThemePref = r("change_theme_key");
        previewPhotoPref = r("change_preview_photo");
        mainTabPref = r("main_tab_key");
        calendarPref = r("calendar_key");
        moodPref = r("mood_key");
        hideSettingsPref = r("hide_settings_key");

        changeThemePref.L0(this);
        mainTabPref.L0(this);
        calendarPref.L0(this);
        moodPref.L0(this);
        previewPhotoPref.L0(this);
        hideSettingsPref.L0(this);
    }

    private void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The pref_custom resource is handed over before initPreferences runs; keep this order so
        // the key lookups below see it.
        Z0(R.xml.pref_custom);
        initPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each screen is started from the host activity, so its result goes to the activity's
        // onActivityResult, not to this fragment. The request codes 25, 42, 46, 39 and 50 must
        // stay distinct there.
        if (changeThemePref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingChangeThemeActivity.class);
            getActivity().startActivityForResult(intent, 25);
        }
        else if(previewPhotoPref.equals(preference)) {
            PreviewPhotoDialog f = new PreviewPhotoDialog();
            // Any settings change made in the dialog marks the host activity's result as
            // RESULT_OK.
            f.setOnSettingChangedListener(this::setResultOk);
            f.u1(getActivity().getSupportFragmentManager(), "SettingPreviewPhotoDialog");
        }
        else if(calendarPref.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingCalendarActivity.class);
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
        // Every click is reported as handled, including one that matches none of the branches
        // above.
        return true;
    }
}
