/*
 * Settings screen with a switch that lets others subscribe to this user and an entry that opens
 * the user's subscriber list. The switch starts from the SETTING_PREF store with a default of on,
 * and each change is written both locally and, inverted into a not-allowed flag, to the current
 * user's database record. Opening the subscriber list is blocked with a toast for a user flagged
 * as reported.
 */
package settings;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.mysubscriber.MySubscriberActivity;

import app.user.UserManager;
import app.util.CommonUtils;
import app.util.PrefUtils;
import login2.FirebaseAuthHelper;

public class SettingSubscriptionFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private SwitchPreference allowSubscribePref;
    private Preference mySubscriberPref;

    private void openMySubscriber() {
        // Passes an empty two-int array as the start location and then turns off the default
        // transition with 0, 0.
        MySubscriberActivity.startActivityFromLocation(new int[2], getActivity());
        getActivity().overridePendingTransition(0, 0);

        CommonUtils.logAnalyticsEvent(getContext(), "launch_my_subscriber", null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (allowSubscribePref.equals(preference)) {
            // The local copy keeps the allow meaning; it is what the switch reads on the next
            // launch.
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "ALLOW_DAILYLIFE_SUBSCRIPTION", (Boolean)newValue);
            // The database flag has the opposite meaning, so allowing (true) writes false.
            UserDBOperator.setNotAllowSubscribe(FirebaseAuthHelper.getUserId(), !(Boolean)newValue);

            return true;
        }
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_subscription);

        allowSubscribePref = (SwitchPreference)findPreference("allowSubscribe");
        mySubscriberPref = findPreference("mySubscriber");

        // Defaults to allowed when nothing is stored yet.
        allowSubscribePref.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "ALLOW_DAILYLIFE_SUBSCRIPTION", true));
        allowSubscribePref.setOnPreferenceChangeListener(this);
        mySubscriberPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(mySubscriberPref.equals(preference)) {
            // Reported users get a toast and the subscriber screen is not opened.
            if(UserManager.getInstance().isReported()) {
                Toast.makeText(getContext(), getContext().getString(R.string.reportedNotViewOtherPost), Toast.LENGTH_SHORT).show();
                return false;
            }
            else {
                openMySubscriber();
            }
        }

        // The click reports false in every case, including after the subscriber screen has been
        // opened.
        return false;
    }
}
