/*
 * Four switches turn notification sound and like, reply and message notifications on or off. Each
 * is loaded from SETTING_PREF with a default of true, so a missing key shows the switch on. Each
 * change is written back to the same key and logged as a change_notification_setting event with
 * the new state and a category name.
 */
package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;

import app.util.CommonUtils;
import app.util.PrefUtils;

public class NotificationSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private SwitchPreference soundPreference;
    private SwitchPreference likePreference;
    private SwitchPreference replyPreference;
    private SwitchPreference messagePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_notification);

        // Layout keys differ from store keys. Each switch must pair with the same store key in
        // both onCreatePreferences and onPreferenceChange, or a toggle would be saved where the
        // next load does not read it.
        soundPreference = (SwitchPreference) findPreference("notification_sound_key");
        likePreference = (SwitchPreference) findPreference("like_notification_key");
        replyPreference = (SwitchPreference) findPreference("reply_notification_key");
        messagePreference = (SwitchPreference) findPreference("message_notification_key");

        boolean isSoundOn = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "NOTIFICATION_SOUND_KEY",
                true);
        soundPreference.setChecked(isSoundOn);

        boolean isLikeNotificationOn = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "SHOW_LIKE_NOTIFICATION",
                true);
        likePreference.setChecked(isLikeNotificationOn);

        boolean isReplyNotificationOn = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "SHOW_REPLY_NOTIFICATION",
                true);
        replyPreference.setChecked(isReplyNotificationOn);

        boolean isMessageNotificationOn = PrefUtils.getBoolean(getContext(),
                "SETTING_PREF",
                "SHOW_MESSAGE_NOTIFICATION",
                true);
        messagePreference.setChecked(isMessageNotificationOn);


        // From here on, user toggles reach onPreferenceChange, which writes the store before
        // returning true.
        soundPreference.setOnPreferenceChangeListener(this);
        likePreference.setOnPreferenceChangeListener(this);
        replyPreference.setOnPreferenceChangeListener(this);
        messagePreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each branch writes the store first and then logs. Returning true lets the switch show
        // the new state. The category strings notification_sound, like, reply and message tell the
        // four apart in analytics.
        if (soundPreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "NOTIFICATION_SOUND_KEY",
                    (Boolean) newValue);

            Bundle bundle = new Bundle();
            // is_notification_on carries "true" or "false" as text, not as a boolean.
            bundle.putString("is_notification_on", Boolean.toString((Boolean) newValue));
            bundle.putString("notification_setting_category", "notification_sound");
            CommonUtils.logAnalyticsEvent(getContext(), "change_notification_setting", bundle);

            return true;
        } else if(likePreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "SHOW_LIKE_NOTIFICATION",
                    (Boolean) newValue);

            Bundle bundle = new Bundle();
            bundle.putString("is_notification_on", Boolean.toString((Boolean) newValue));
            bundle.putString("notification_setting_category", "like");
            CommonUtils.logAnalyticsEvent(getContext(), "change_notification_setting", bundle);

            return true;
        } else if(replyPreference.equals(preference)) {
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "SHOW_REPLY_NOTIFICATION",
                    (Boolean) newValue);

            Bundle bundle = new Bundle();
            bundle.putString("is_notification_on", Boolean.toString((Boolean) newValue));
            bundle.putString("notification_setting_category", "reply");
            CommonUtils.logAnalyticsEvent(getContext(), "change_notification_setting", bundle);

            return true;
        } else if(messagePreference.equals(preference)){
            PrefUtils.putBoolean(getContext(),
                    "SETTING_PREF",
                    "SHOW_MESSAGE_NOTIFICATION",
                    (Boolean) newValue);

            Bundle bundle = new Bundle();
            bundle.putString("is_notification_on", Boolean.toString((Boolean) newValue));
            bundle.putString("notification_setting_category", "message");
            CommonUtils.logAnalyticsEvent(getContext(), "change_notification_setting", bundle);

            return true;
        }

        // Any other preference is refused.
        return false;
    }
}
