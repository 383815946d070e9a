package com.obletro.communication.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.obletro.communication.scene.password.PasswordCheckActivity;

import app.ads.AppOpenAdManager;
import app.lifecycle.ForegroundTracker;
import app.util.CommonUtils;
import app.util.PrefUtils;

/**
 * The application. Code that has no context of its own reaches the app's through it.
 */
public class AppDailyLife extends Application implements ForegroundTracker.ForegroundListener {

    public static Context mAppContext;

    private static AppDailyLife instance;

    private final AppOpenAdManager appOpenAdManager = new AppOpenAdManager();

    public static AppDailyLife getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppContext = getApplicationContext();
        ForegroundTracker tracker = new ForegroundTracker();
        tracker.addListener(this);
        registerActivityLifecycleCallbacks(tracker);
        appOpenAdManager.loadAd(this);
        scheduleAlarms();
    }

    /**
     * Alarms do not outlive a restart of the device, so the calendar's anniversary and event alarms,
     * the posts' alarms and, while their switches are on, the diary reminder and the memory check
     * are set again at each start. While the backup page's reminder switch is on, a backup is
     * recommended once its reminder interval (days) has passed since the last backup, or since the
     * registration when there is none.
     */
    private void scheduleAlarms() {
        CommonUtils.scheduleAnniversaryAlarms(this);
        CommonUtils.scheduleEventAlarms(this);
        CommonUtils.scheduleDiaryAlarms(this);
        if (PrefUtils.getBoolean(this, "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", CommonUtils.isDiaryAlarmEnabledByDefault(this))) {
            CommonUtils.scheduleRecommendWrit(this);
        }
        if (PrefUtils.getBoolean(this, "SETTING_PREF", "MEMORY_ALARM", CommonUtils.hasNotificationPermission(this))) {
            CommonUtils.scheduleMemoryCheck(this);
        }
        long interval = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("keyBackupPopupInterval", "7")) * 24 * 60 * 60 * 1000;
        long since = Math.max(PrefUtils.getLong(this, "Common_pref", "DATA_BACKUP_DATE", 0),
                PrefUtils.getLong(this, "Common_pref", "USER_REGISTRATION_TIME", 0));
        if (PrefUtils.getBoolean(this, "SETTING_PREF", "ALLOW_RECOMMEND_BACKUP", true)
                && since > 0 && System.currentTimeMillis() - since > interval) {
            CommonUtils.scheduleRecommendBackup(this);
        }
    }

    /**
     * Coming to the foreground shows the app-open ad when one is loaded, then, with the password
     * on, the number check, which back does not leave.
     */
    @Override
    public void onForeground(Activity activity) {
        appOpenAdManager.showAdIfAvailable(activity, () -> {
            if (PrefUtils.getBoolean(activity, "SETTING_PREF", "PASSWORD_ENABLE_KEY", false)
                    && !(activity instanceof PasswordCheckActivity)) {
                activity.startActivity(new Intent(activity, PasswordCheckActivity.class));
            }
        });
    }

    @Override
    public void onBackground(Activity activity) {
    }
}
