/*
 * Controls a password lock. A switch enables it, and entries change the number, edit the security
 * question, toggle fingerprint and open a guide page. Enabling with no stored number first opens
 * number setup under request 35. A successful result stores the enabled flag, enables the
 * dependent entries and opens the security question screen. Changing the number first passes the
 * check screen under request 12, whose success chains into setup under 35. PASSWORD_ENABLE_KEY and
 * FINGERPRINT_ENABLE_KEY in SETTING_PREF hold the state.
 */
package settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;
import com.obletro.communication.scene.password.PasswordCheckActivity;
import com.obletro.communication.scene.password.PasswordNumSettingActivity;
import com.obletro.communication.scene.password.PasswordQuestionActivity;
import com.obletro.communication.scene.setting.SettingWebViewActivity;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

/**
 * Password lock settings. The number-setting, security question and fingerprint entries are always
 * enabled or disabled with the password enable state.
 */
public class PasswordSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private SwitchPreference passwordEnablePreference;
    private Preference passwordSettingPreference;
    private Preference securityQuestionPreference;
    private SwitchPreference fingerprintPreference;
    private Preference initPasswordPreference;

    /**
     * Parent from which the fingerprint entry is removed on devices without fingerprint hardware.
     */
    private PreferenceCategory passwordCategory;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_password);

        passwordCategory = (PreferenceCategory) findPreference("password_key");

        passwordEnablePreference = (SwitchPreference) findPreference("password_enable_key");
        passwordSettingPreference = findPreference("password_setting_key");
        securityQuestionPreference = findPreference("security_question_key");
        fingerprintPreference = (SwitchPreference) findPreference("fingerprint_key");
        initPasswordPreference = findPreference("init_password_key");

        // A missing key counts as disabled.
        boolean isPasswordEnable = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "PASSWORD_ENABLE_KEY",
                false);

        passwordEnablePreference.setChecked(isPasswordEnable);
        passwordSettingPreference.setEnabled(isPasswordEnable);

        // The fingerprint defaults to true, but its entry still follows the password enable state
        // through setEnabled.
        boolean isFingerprintOn = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "FINGERPRINT_ENABLE_KEY",
                true);

        fingerprintPreference.setChecked(isFingerprintOn);
        fingerprintPreference.setEnabled(isPasswordEnable);

        securityQuestionPreference.setEnabled(isPasswordEnable);

        // Without fingerprint hardware the fingerprint entry is removed, though it still gets
        // a listener below.
        if (!DeviceUtil.hasFingerprint(getContext())) {
            passwordCategory.removePreference(fingerprintPreference);
        }

        passwordEnablePreference.setOnPreferenceChangeListener(this);
        passwordSettingPreference.setOnPreferenceClickListener(this);
        securityQuestionPreference.setOnPreferenceClickListener(this);
        fingerprintPreference.setOnPreferenceChangeListener(this);

        initPasswordPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 12 is the current-password check. Only a successful check goes on to number
        // setup, which is then handled under request 35.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                startActivityForResult(new Intent(getContext(), PasswordNumSettingActivity.class),
                        35);
            }
        } else if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                PrefUtils.putBoolean(getContext(), "SETTING_PREF", "PASSWORD_ENABLE_KEY", true);

                passwordEnablePreference.setChecked(true);
                passwordSettingPreference.setEnabled(true);
                fingerprintPreference.setEnabled(true);
                securityQuestionPreference.setEnabled(true);

                Bundle bundle = new Bundle();
                bundle.putString("is_enable_password", Boolean.toString(true));

                CommonUtils.logAnalyticsEvent(getContext(), "password_setting", bundle);

                Intent intent = new Intent(getContext(), PasswordQuestionActivity.class);
                getActivity().startActivity(intent);

            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Turning on with no stored number returns false, so the switch stays off until setup
        // succeeds under request 35. Turning off, or turning on with a number, is applied and
        // stored directly, and turning off leaves the stored number in place.
        if (passwordEnablePreference.equals(preference)) {
            boolean isEnable = (Boolean) newValue;
            // TextUtils.isEmpty treats a null number the same as an empty one.
            if(isEnable && TextUtils.isEmpty(PrefUtils.getString(getContext(), "SETTING_PREF", "PASSWORD_NUMBER_KEY"))) {
                Intent intent = new Intent(getContext(), PasswordNumSettingActivity.class);
                getActivity().startActivityForResult(intent, 35);
                return false;
            }
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "PASSWORD_ENABLE_KEY", isEnable);

            passwordSettingPreference.setEnabled(isEnable);
            fingerprintPreference.setEnabled(isEnable);
            securityQuestionPreference.setEnabled(isEnable);

            Bundle bundle = new Bundle();
            bundle.putString("is_enable_password", Boolean.toString((Boolean) newValue));

            CommonUtils.logAnalyticsEvent(getContext(), "password_setting", bundle);

            return true;
        } else if (fingerprintPreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "FINGERPRINT_ENABLE_KEY",
                    (Boolean) newValue);

            CommonUtils.logAnalyticsEvent(getContext(), "fingerprint_setting", null);

            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Changing the number asks for the current password first in a cancelable check, and
        // continues in onActivityResult under request 12.
        if (passwordSettingPreference.equals(preference)) {
            Intent intent = new Intent(getContext(), PasswordCheckActivity.class);
            intent.putExtra("EXTRA_PASSWORD_CANCELABLE", true);
            getActivity().startActivityForResult(intent, 12);
            return true;
        } else if (securityQuestionPreference.equals(preference)) {
            Intent intent = new Intent(getContext(), PasswordQuestionActivity.class);
            getActivity().startActivity(intent);
            return true;
        } else if(initPasswordPreference.equals(preference)) {
            Intent intent = new Intent(getContext(), SettingWebViewActivity.class);
            intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_INIT_PASSWORD.ordinal());
            startActivity(intent);
        }

        return false;
    }

}
