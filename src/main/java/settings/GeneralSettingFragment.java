/*
 * Drives the general settings screen: it loads pref_general, looks up each preference by key, sets
 * summaries and initial switch states from stored values, and routes user input through two
 * callbacks. onPreferenceClick mostly opens other settings activities, dialogs, the store or web
 * pages, while onPreferenceChange writes toggles and list choices to the "SETTING_PREF" store and
 * calls setResultOk so the opening activity knows something changed. The memory alarm and photo
 * recommendation switches reject turning on while permission is missing and request it instead;
 * the public permission result methods then finish the change. A GoogleLoginHelper created in
 * onActivityCreated handles account sign-in and its activity result.
 */
package settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;
import com.obletro.communication.common.customview.BadgePreference;
import com.obletro.communication.scene.blockuser.BlockUserActivity;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.setting.SettingActivity;
import com.obletro.communication.scene.setting.SettingBackupRestoreActivity;
import com.obletro.communication.scene.setting.SettingBlockCommentActivity;
import com.obletro.communication.scene.setting.SettingCalendarActivity;
import com.obletro.communication.scene.setting.SettingChangeThemeActivity;
import com.obletro.communication.scene.setting.SettingDiaryAlarmActivity;
import com.obletro.communication.scene.setting.SettingExportActivity;
import com.obletro.communication.scene.setting.SettingMainTabActivity;
import com.obletro.communication.scene.setting.SettingNotificationActivity;
import com.obletro.communication.scene.setting.SettingPasswordActivity;
import com.obletro.communication.scene.setting.SettingShareDailyLifeActivity;
import com.obletro.communication.scene.setting.SettingSubscriptionActivity;
import com.obletro.communication.scene.setting.SettingWebViewActivity;

import java.io.File;

import app.account.AccountDeleter;
import app.invite.InviteSharer;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;
import dialog.PreviewPhotoDialog;
import login2.FirebaseAuthHelper;
import login2.GoogleLoginHelper;
import purchase2.SalePromotion;

public class GeneralSettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, AccountDeleter.DeleteListener, Preference.OnPreferenceChangeListener {
    /**
     * Required by AccountDeleter.DeleteListener; the fragment takes no action on the result.
     */
    @Override
    public void onResult(boolean isOK) {
    }

    private Preference moodPref;
    private Preference calendarPref;
    private Preference changeThemePref;
    private Preference sharePref;
    private Preference previewPhotoPref;

    private Preference passwordPref;
    private Preference deleteCachePref;
    private ListPreference displayTimePref;
    private BadgePreference purchaseAdFreePref;
    private Preference backupRestorePref;
    private Preference exportPref;
    private Preference diaryAlarmPref;
    private Preference mainTabPref;

    private SwitchPreference memoryAlarmPref;
    private SwitchPreference recommendPhotoPref;
    private SwitchPreference hide_title_pref;
    private SwitchPreference hide_mood_pref;
    private SwitchPreference hide_date_pref;
    private SwitchPreference hideTimePref;

    private Preference subscribePref;
    private Preference notificationPref;
    private Preference blockCommentPref;
    private Preference blockUserPref;
    private Preference reviewPref;
    private Preference contactPref;
    private Preference inviteFriendPref;
    private PreferenceCategory participationCategory;
    private PreferenceCategory informationCategory;
    private Preference versionPref;
    private Preference termsPref;
    private Preference privacyPref;
    private Preference openSourcePref;
    private ListPreference languagePref;
    private Preference accountPref;
    private Preference sendDatabasePref;

    /**
     * Counts taps on the version entry; the hidden database entry is added back on exactly the
     * tenth.
     */
    private int debugTapCount = 0;
    /**
     * Created in onActivityCreated, so it is null before then; used for account sign-in and in
     * onActivityResult.
     */
    private GoogleLoginHelper backupManager;

    /**
     * Static helper with the DialogInterface.OnClickListener shape, used as the cancel button's
     * method reference.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Called at setup and again after clearing, so the summary shows the cache size at that
     * moment.
     */
    private void updateCacheSizeSummary() {
        String size = StorageUtils.getCacheSizeText(getContext());
        deleteCachePref.setSummary(
                getString(R.string.deleteCacheDataDescription, size));
    }

    /**
     * Each key must exist in pref_general, since the fields found here are used directly below and
     * in both callbacks.
     */
    private void setupPreferences() {
        participationCategory = (PreferenceCategory) findPreference("participation_key");
        informationCategory = (PreferenceCategory) findPreference("information_key");

        changeThemePref = findPreference("change_theme_key");

        backupRestorePref = findPreference("backup_restore_key");
        exportPref = findPreference("export_key");
        passwordPref = findPreference("password_key");
        diaryAlarmPref = findPreference("diary_alarm_key");
        memoryAlarmPref = (SwitchPreference) findPreference("memory_alarm_key");
        recommendPhotoPref = (SwitchPreference) findPreference("recommend_photo_key");
        sharePref = findPreference("share_dailylife_key");

        deleteCachePref = findPreference("delete_cache_data");
        purchaseAdFreePref = (BadgePreference) findPreference("purchase_ad_free");
        hide_title_pref = (SwitchPreference) findPreference("hide_title_key");
        hide_mood_pref = (SwitchPreference) findPreference("hide_mood_key");
        hide_date_pref = (SwitchPreference) findPreference("hide_date_key");
        hideTimePref = (SwitchPreference) findPreference("hide_time_key");

        displayTimePref = (ListPreference) findPreference("KeyDisplayTime");
        previewPhotoPref = findPreference("change_preview_photo");
        mainTabPref = findPreference("main_tab_key");
        calendarPref = findPreference("calendar_key");
        moodPref = findPreference("mood_key");

        // A positive remaining time shows the SALE! badge and leaves the XML summary; otherwise
        // the badge is hidden and the premium subtitle is shown.
        boolean isDisplaySale = new SalePromotion().getSaleRemainingMillis() > 0;
        if (isDisplaySale) {
            purchaseAdFreePref.setShowBadge(true);
            purchaseAdFreePref.setBadgeText("SALE!");
        } else {
            purchaseAdFreePref.setShowBadge(false);
            purchaseAdFreePref.setSummary(R.string.premiumSubTitle);
        }

        // Runs after the sale branch, so premium users always get this title and summary; during a
        // sale the badge still stays visible, e.g. a premium user sees SALE! next to the thank-you
        // text.
        if (UserManager.getInstance().isPremium()) {
            purchaseAdFreePref.setTitle(R.string.viewPremium);
            purchaseAdFreePref.setSummary(R.string.thankForPurchase);
        }

        // With no stored choice the switch starts on only if notification permission is already
        // granted; the media switch below works the same way with media permission.
        memoryAlarmPref.setChecked(PrefUtils.getBoolean(getContext(),
                "SETTING_PREF", "MEMORY_ALARM", CommonUtils.hasNotificationPermission(getContext())));

        recommendPhotoPref.setChecked(PrefUtils.getBoolean(getContext(),
                "SETTING_PREF", "SHOW_PHOTO_RECOMMEND", CommonUtils.hasMediaPermission(getContext())));

        hideTimePref.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "HIDE_TIME", false));

        subscribePref = findPreference("subscribe_key");
        blockCommentPref = findPreference("block_comment_key");
        notificationPref = findPreference("notification_key");
        blockUserPref = findPreference("block_user_key");
        reviewPref = findPreference("review_key");
        contactPref = findPreference("contact_key");
        inviteFriendPref = findPreference("invite_friend_key");

        versionPref = findPreference("version_key");
        termsPref = findPreference("terms_service_key");
        privacyPref = findPreference("privacy_policy_key");
        openSourcePref = findPreference("open_source_key");
        languagePref = (ListPreference) findPreference("language_key");
        accountPref = findPreference("account_key");
        sendDatabasePref = findPreference("send_database_key");

        // Both entries start hidden; their listeners are still set below, so sendDatabasePref
        // responds once the version taps add it back.
        participationCategory.removePreference(reviewPref);
        informationCategory.removePreference(sendDatabasePref);

        changeThemePref.setOnPreferenceClickListener(this);
        backupRestorePref.setOnPreferenceClickListener(this);
        passwordPref.setOnPreferenceClickListener(this);
        diaryAlarmPref.setOnPreferenceClickListener(this);
        memoryAlarmPref.setOnPreferenceChangeListener(this);
        recommendPhotoPref.setOnPreferenceChangeListener(this);
        deleteCachePref.setOnPreferenceClickListener(this);
        purchaseAdFreePref.setOnPreferenceClickListener(this);

        mainTabPref.setOnPreferenceClickListener(this);
        calendarPref.setOnPreferenceClickListener(this);
        exportPref.setOnPreferenceClickListener(this);
        moodPref.setOnPreferenceClickListener(this);
        previewPhotoPref.setOnPreferenceClickListener(this);
        hide_title_pref.setOnPreferenceChangeListener(this);
        hide_mood_pref.setOnPreferenceChangeListener(this);
        hide_date_pref.setOnPreferenceChangeListener(this);
        hideTimePref.setOnPreferenceChangeListener(this);
        // displayTimePref gets its click listener here and its change listener in
        // setupDisplayTime.
        displayTimePref.setOnPreferenceClickListener(this);
        sharePref.setOnPreferenceClickListener(this);

        subscribePref.setOnPreferenceClickListener(this);
        notificationPref.setOnPreferenceClickListener(this);
        blockUserPref.setOnPreferenceClickListener(this);
        blockCommentPref.setOnPreferenceClickListener(this);
        reviewPref.setOnPreferenceClickListener(this);
        contactPref.setOnPreferenceClickListener(this);
        inviteFriendPref.setOnPreferenceClickListener(this);

        termsPref.setOnPreferenceClickListener(this);
        privacyPref.setOnPreferenceClickListener(this);
        openSourcePref.setOnPreferenceClickListener(this);
        versionPref.setOnPreferenceClickListener(this);
        accountPref.setOnPreferenceClickListener(this);
        sendDatabasePref.setOnPreferenceClickListener(this);

        versionPref.setSummary(CommonUtils.getAppVersion(getContext()));
        // Signed-in users see their email as the account summary, and an account with that sign-in
        // provider also gets its icon.
        if (!FirebaseAuthHelper.isAnonymousUser()) {
            accountPref.setSummary(FirebaseAuthHelper.getUserEmail());

            if (FirebaseAuthHelper.hasAppleProvider()) {
                accountPref.setIcon(R.drawable.ic_apple_primary_vector);
            }
        }

        // These need languagePref, displayTimePref and deleteCachePref found above, so they run
        // last.
        updateCacheSizeSummary();
        setupLanguage();
        setupDisplayTime();
    }

    private void setupDisplayTime() {
        // Mode 0, also the default, shows 12-hour, 1 shows 24-hour, and any other stored value
        // shows auto.
        int mode = PrefUtils.getInt(getContext(), "SETTING_PREF", "DISPLAY_TIME_MODE", 0);

        String item = getString(R.string.auto);
        if (mode == 0) {
            item = getString(R.string.display12hours);
        } else if (mode == 1) {
            item = getString(R.string.display24hours);
        }

        displayTimePref.setSummary(item);
        displayTimePref.setOnPreferenceChangeListener(this);
    }

    private void setupLanguage() {
        // The stored value is the list index as a string, "0" if unset; keys built below are "0"
        // to n-1, so it indexes the entries directly.
        int idx = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("language_key", "0"));

        languagePref.setOnPreferenceChangeListener(this);
        // Entries come from language_array; position i gets key "i", which onPreferenceChange uses
        // to index the parallel language_code_array.
        String[] displayLanguageArray = getResources().getStringArray(R.array.language_array);

        CharSequence[] values = new CharSequence[displayLanguageArray.length];
        CharSequence[] keys = new CharSequence[displayLanguageArray.length];

        for (int i = 0; i < displayLanguageArray.length; ++i) {
            values[i] = displayLanguageArray[i];
            keys[i] = Integer.toString(i);
        }

        languagePref.setEntries(values);
        languagePref.setEntryValues(keys);
        languagePref.setSummary(languagePref.getEntries()[idx]);
    }

    private void setResultOk() {
        // Marks the host activity's result as RESULT_OK; handled changes and the preview photo
        // dialog all go through here.
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Signature matches DialogInterface.OnClickListener for the confirm button; the summary is
     * recomputed after clearing so it shows the new size.
     */
    private void clearCacheConfirmed(DialogInterface dialog, int id) {
        StorageUtils.clearCache(getContext());

        updateCacheSizeSummary();
        Toast.makeText(getContext(), R.string.completeDelete, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Completes the switch-on that onPreferenceChange rejected while asking for permission: on
     * grant it checks the switch, stores true and only then schedules, so scheduling sees the
     * stored switch; on denial nothing changes and the switch stays off.
     */
    public void onMemoryAlarmPermissionResult(boolean isGranted) {
        if (isGranted) {
            memoryAlarmPref.setChecked(true);
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "MEMORY_ALARM", true);
            CommonUtils.scheduleMemoryCheck(requireContext());
        }
    }

    /**
     * Same pattern for photo recommendation: only a grant turns the switch on and stores it.
     */
    public void onPhotoRecommendResult(boolean isGranted) {
        if (isGranted) {
            recommendPhotoPref.setChecked(true);
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "SHOW_PHOTO_RECOMMEND", true);
        }
    }

    @Override
    public boolean onPreferenceChange(@NonNull androidx.preference.Preference preference, Object newValue) {
        // The three hide switches each store the new boolean, mark the result and log an event
        // whose is_enable is "true" or "false"; returning true lets the switch show its new state.
        if (hide_date_pref.equals(preference)) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "HIDE_DATE", (Boolean) newValue);
            setResultOk();

            Bundle bundle = new Bundle();
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));
            CommonUtils.logAnalyticsEvent(getContext(), "hide_date", bundle);

            return true;
        }

        if (hide_mood_pref.equals(preference)) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "HIDE_MOOD", (Boolean) newValue);
            setResultOk();

            Bundle bundle = new Bundle();
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));
            CommonUtils.logAnalyticsEvent(getContext(), "hide_mood", bundle);

            return true;
        }

        if (hide_title_pref.equals(preference)) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "HIDE_TITLE", (Boolean) newValue);
            setResultOk();

            Bundle bundle = new Bundle();
            bundle.putString("is_enable", Boolean.toString((Boolean) newValue));
            CommonUtils.logAnalyticsEvent(getContext(), "hide_title", bundle);

            return true;
        }

        // Hiding time is stored and marked like the others but sends no analytics event.
        if (hideTimePref.equals(preference)) {
            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "HIDE_TIME", (Boolean) newValue);
            setResultOk();

            return true;
        }

        // Turning on with permission stores and schedules at once; without permission on Android
        // 13 and later it requests permission and returns false, so the switch stays off until
        // onMemoryAlarmPermissionResult runs.
        if (memoryAlarmPref.equals(preference)) {
            final boolean isEnable = (boolean) newValue;
            if (isEnable) {
                if (!CommonUtils.hasNotificationPermission(getContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  {
                        CommonUtils.requestNotificationPermission(getActivity());
                        return false;
                    }
                } else {
                    // Stored first, as scheduling follows the stored switch.
                    PrefUtils.putBoolean(getContext(), "SETTING_PREF", "MEMORY_ALARM", true);
                    CommonUtils.scheduleMemoryCheck(requireContext());
                }
            }

            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "MEMORY_ALARM", isEnable);
            // Turned off, the check is cancelled: scheduling follows the stored switch.
            if (!isEnable)
                CommonUtils.scheduleMemoryCheck(requireContext());
            return true;
        }

        if (recommendPhotoPref.equals(preference)) {
            final boolean isEnable = (boolean) newValue;
            // Turning on without media permission starts the request and returns false; turning
            // off, or on with permission, is stored as chosen.
            if (isEnable && !CommonUtils.hasMediaPermission(getContext())) {
                CommonUtils.requestMediaPermissions(getActivity());
                return false;
            }

            PrefUtils.putBoolean(getContext(), "SETTING_PREF", "SHOW_PHOTO_RECOMMEND", isEnable);
            return true;
        }

        if (languagePref.equals(preference)) {
            // Keys are "0" to n-1, so idx is the chosen language's position in both language_array
            // and language_code_array.
            final int idx = languagePref.findIndexOfValue(newValue.toString());
            final String[] languageCodes = getResources().getStringArray(R.array.language_code_array);
            final String language = languagePref.getEntries()[idx].toString();

            languagePref.setSummary(language);

            Bundle bundle = new Bundle();
            bundle.putString("language_code", language);
            CommonUtils.logAnalyticsEvent(getContext(), "change_language", bundle);
            DeviceUtil.setLanguage(getActivity(), languageCodes[idx]);

            ((SettingActivity) getActivity()).resultCode = -1;
            setResultOk();
            // Activity.RESULT_OK is -1, so the activity field and its result both carry OK;
            // recreate rebuilds the screen in the new language, and returning true lets
            // languagePref persist the index under language_key for setupLanguage to read.
            getActivity().recreate();
            return true;
        }

        if (displayTimePref == preference) {
            setResultOk();

            // The stored mode is the chosen value's position in the XML entry values, which
            // setupDisplayTime reads back as 0 for 12-hour and 1 for 24-hour.
            int mode = displayTimePref.findIndexOfValue(newValue.toString());
            displayTimePref.setSummary(displayTimePref.getEntries()[mode]);

            // Save data
            PrefUtils.putInt(getContext(), "SETTING_PREF", "DISPLAY_TIME_MODE", mode);
            return true;
        }

        // Any other preference reaching this listener has its change rejected.
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_general);
        setupPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built from the hosting activity once it exists; until then backupManager is null.
        backupManager = new GoogleLoginHelper(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 7 is handled; results with other codes are ignored here.
        if (requestCode == 7) {
            backupManager.handleSignInResult(data);
        }
    }

    @Override
    public boolean onPreferenceClick(androidx.preference.Preference preference) {
        DialogInterface.OnClickListener cancellListener;
        Intent i;

        if (passwordPref.equals(preference)) {
            i = new Intent(getContext(), SettingPasswordActivity.class);
            startActivity(i);
        } else if (changeThemePref.equals(preference)) {
            i = new Intent(getContext(), SettingChangeThemeActivity.class);
            // Launched through the activity, so the result for code 25 reaches the activity's
            // onActivityResult rather than this fragment's; the other numbered launches below work
            // the same way.
            getActivity().startActivityForResult(i, 25);
        } else if (previewPhotoPref.equals(preference)) {
            PreviewPhotoDialog previewPhotoDialog = new PreviewPhotoDialog();
            // The dialog calls setResultOk when it reports a change.
            previewPhotoDialog.setOnChangeListener(this::setResultOk);
            previewPhotoDialog.show(getActivity().getSupportFragmentManager(), "SettingPreviewPhotoDialog");
        } else if (backupRestorePref.equals(preference)) {
            i = new Intent(getContext(), SettingBackupRestoreActivity.class);
            getActivity().startActivityForResult(i, 30);
        } else if (exportPref.equals(preference)) {
            i = new Intent(getContext(), SettingExportActivity.class);
            getActivity().startActivity(i);
        } else if (deleteCachePref.equals(preference)) {
            // The negative button only cancels; the positive one runs clearCacheConfirmed.
            cancellListener = GeneralSettingFragment::dismissDialog;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.deleteCacheData));
            builder.setMessage(getString(R.string.confirmDeleteCacheData));
            builder.setPositiveButton(getString(R.string.confirm),
                    this::clearCacheConfirmed);
            builder.setNegativeButton(android.R.string.cancel, cancellListener);
            builder.show();
        } else if (purchaseAdFreePref.equals(preference)) {
            i = new Intent(getContext(), PaymentActivity.class);
            i.putExtra("EXTRA_FROM_PAGE", "setting");
            getActivity().startActivityForResult(i, 28);
        } else if (sharePref.equals(preference)) {
            i = new Intent(getContext(), SettingShareDailyLifeActivity.class);
            getActivity().startActivityForResult(i, 21);
        } else if (calendarPref.equals(preference)) {
            i = new Intent(getContext(), SettingCalendarActivity.class);
            getActivity().startActivityForResult(i, 42);
        } else if (moodPref.equals(preference)) {
            i = new Intent(getContext(), EditingEmojiActivity.class);
            getActivity().startActivityForResult(i, 46);
        } else if (diaryAlarmPref.equals(preference)) {
            i = new Intent(getContext(), SettingDiaryAlarmActivity.class);
            startActivity(i);
        } else if (mainTabPref.equals(preference)) {
            i = new Intent(getContext(), SettingMainTabActivity.class);
            getActivity().startActivityForResult(i, 39);
        } else if (subscribePref.equals(preference)) {
            i = new Intent(getContext(), SettingSubscriptionActivity.class);
            startActivity(i);
        } else if (notificationPref.equals(preference)) {
            i = new Intent(getContext(), SettingNotificationActivity.class);
            startActivity(i);
        } else if (blockCommentPref.equals(preference)) {
            i = new Intent(getContext(), SettingBlockCommentActivity.class);
            startActivity(i);
        } else if (blockUserPref.equals(preference)) {
            i = new Intent(getContext(), BlockUserActivity.class);
            startActivity(i);

            // Logged after the launch, with no event parameters.
            CommonUtils.logAnalyticsEvent(getContext(), "launch_block_user", null);
        } else if (reviewPref.equals(preference)) {
            String urlStr = CommonUtils.getMarketUrl(getContext());

            // Starts from the store app's launch intent, then pins its URL handler component and
            // sets the market URL as data.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (intent == null) {
                // Play Store is not installed; starting fails and falls back below
                intent = new Intent();
            }
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse(urlStr));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // When the pinned activity cannot be found, an intent carrying only the market URL
                // is tried instead.
                Intent goToMarket = new Intent();
                goToMarket.setData(Uri.parse(CommonUtils.getMarketUrl(getContext())));
                startActivity(goToMarket);
            }
        } else if (contactPref.equals(preference)) {
            CommonUtils.sendFeedbackEmail(getContext(), null);
            CommonUtils.logAnalyticsEvent(getContext(), "click_faq", null);
        } else if (inviteFriendPref.equals(preference)) {
            InviteSharer inviteSharer = new InviteSharer(getActivity());
            inviteSharer.startInvite();
        } else if (termsPref.equals(preference)) {
            i = new Intent(getContext(), SettingWebViewActivity.class);
            // The two-letter language picks the page: "ja" and "ko" get their own, any other
            // language gets English; the enum ordinal is sent, so reordering WebViewType changes
            // which page opens.
            if (DeviceUtil.getLanguage2(getContext()).equalsIgnoreCase("ja"))
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.SERVICE_OF_TERMS_JP.ordinal());
            else if (DeviceUtil.getLanguage2(getContext()).equalsIgnoreCase("ko"))
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.SERVICE_OF_TERMS_KO.ordinal());
            else
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.SERVICE_OF_TERMS_EN.ordinal());

            startActivity(i);
            CommonUtils.logAnalyticsEvent(getContext(), "click_terms", null);
        } else if (versionPref.equals(preference)) {
            // Tapping the version ten times shows the hidden database export entry
            if (++debugTapCount == 10) {
                Toast.makeText(getContext(), "디버그 모드로 변경 되었습니다.", Toast.LENGTH_SHORT).show();
                informationCategory.addPreference(sendDatabasePref);
            }
        } else if (privacyPref.equals(preference)) {
            i = new Intent(getContext(), SettingWebViewActivity.class);

            // Same language choice as the terms page, applied to the privacy policy variants.
            if (DeviceUtil.getLanguage2(getContext()).equalsIgnoreCase("ja"))
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.PRIVACY_JP.ordinal());
            else if (DeviceUtil.getLanguage2(getContext()).equalsIgnoreCase("ko"))
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.PRIVACY_KO.ordinal());
            else
                i.putExtra("EXTRA_SETTING_WEB_VIEW",
                        SettingWebViewActivity.WebViewType.PRIVACY_EN.ordinal());

            startActivity(i);
            CommonUtils.logAnalyticsEvent(getContext(), "click_privacy", null);
        } else if (openSourcePref.equals(preference)) {
            i = new Intent(getContext(), SettingWebViewActivity.class);
            i.putExtra("EXTRA_SETTING_WEB_VIEW",
                    SettingWebViewActivity.WebViewType.COPY_OF_RIGHT.ordinal());

            startActivity(i);
            CommonUtils.logAnalyticsEvent(getContext(), "click_copyright", null);
        } else if (accountPref.equals(preference)) {
            // Signed-in users get no action; only an anonymous user starts sign-in through
            // backupManager.
            if (!FirebaseAuthHelper.isAnonymousUser()) {
                return true;
            }

            backupManager.startSignIn();
        } else if (sendDatabasePref.equals(preference)) {
            // Copies the Diary.db database file into the cache directory and sends that copy; if
            // copying fails nothing is sent.
            File db = getContext().getDatabasePath("Diary.db");
            final String savePath = getContext().getCacheDir().getAbsolutePath() + "/Diary.db";

            if (StorageUtils.copyFile(db.getAbsolutePath(), savePath)) {
                File savedFile = new File(savePath);
                CommonUtils.sendDatabaseBackup(getContext(), savedFile);
            }
        }

        // Every click is reported as handled, including ones no branch matched.
        return true;
    }
}
