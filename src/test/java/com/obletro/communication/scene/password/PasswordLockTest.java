/*
 * Covers the number lock. One test enables it from the settings screen and walks through the
 * number-setting and check screens. The other stores a number directly and checks that the check
 * screen is started when the app returns to the foreground. Robolectric records started activities
 * without launching them, so each step builds the next screen from the recorded intent and hands
 * results back with receiveResult. enter types a number and taps confirm on any of these screens,
 * all of which use the same field and button ids.
 */
package com.obletro.communication.scene.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.scene.main.MainActivity;
import com.obletro.communication.scene.setting.SettingPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import androidx.preference.PreferenceFragmentCompat;

import app.util.PrefUtils;
import holidayserver.HolidayServerRule;

/**
 * Turning the password on from the settings page sets a number that the check screen then asks for,
 * each time the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Test
    public void enablingSetsANumberThatTheCheckScreenAccepts() {
        SettingPasswordActivity settings = Robolectric.setupActivity(SettingPasswordActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Clicking the enable preference starts the number screen for a result rather than setting
        // the flag itself.
        fragment.findPreference("password_enable_key").performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // receiveResult below finds this request by its intent, so the settings screen gets its
        // result back under code 35.
        assertEquals(35, started.requestCode);

        PasswordNumSettingActivity numSetting = Robolectric.buildActivity(
                PasswordNumSettingActivity.class, started.intent).setup().get();
        // The same number twice: the second entry confirms the first, and only then does the
        // screen finish.
        enter(numSetting, "1234");
        enter(numSetting, "1234");
        assertTrue(numSetting.isFinishing());
        // The number screen's result is handed back by hand, since nothing routes it in a unit
        // test.
        shadowOf(settings).receiveResult(started.intent, shadowOf(numSetting).getResultCode(),
                shadowOf(numSetting).getResultIntent());
        // The enable flag is stored only after that result arrives.
        assertTrue(PrefUtils.getBoolean(settings, "SETTING_PREF", "PASSWORD_ENABLE_KEY", false));

        // The check screen is built directly with a plain intent, outside any foreground change.
        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class,
                new Intent(settings, PasswordCheckActivity.class)).setup().get();
        // A wrong number keeps the screen open and shows the password_wrong message.
        enter(check, "9999");
        assertFalse(check.isFinishing());
        assertEquals(check.getString(R.string.password_wrong),
                ((TextView) check.findViewById(R.id.passwordMessage)).getText().toString());
        // The right number finishes with RESULT_OK.
        enter(check, "1234");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void theLockShowsOnReturnToTheForegroundAndAWrongNumberKeepsIt() throws InterruptedException {
        FirebaseAuth.getInstance().signInAnonymously();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the tracker's first notice arrive before the lock settings exist.
        deliverForegroundNotice();
        // The flag and number are written straight to the same preference file and keys the
        // settings screen used above.
        PrefUtils.putBoolean(main.get(), "SETTING_PREF", "PASSWORD_ENABLE_KEY", true);
        PrefUtils.putString(main.get(), "SETTING_PREF", "PASSWORD_NUMBER_KEY", "1234");
        // Another app comes to the front: the system lists this one as cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Cached importance, listed for this app's own package, makes the process list report the
        // app as no longer in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[] {main.get().getPackageName()};
        shadowOf(main.get().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // Stopping the activity sends the app to the background, and two seconds of looper time
        // then pass.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Restart and resume bring the app back, and the notice that follows is expected to start
        // the lock.
        main.restart().resume();
        deliverForegroundNotice();
        // Signing out keeps the anonymous session from reaching other tests; nothing after this
        // line needs it.
        FirebaseAuth.getInstance().signOut();

        // The lock comes from the main activity as a recorded start intent.
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PasswordCheckActivity.class.getName(), lock.getComponent().getClassName());
        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class, lock).setup().get();
        enter(check, "9999");
        // After a wrong number, back doesn't finish the screen, so the lock can't be skipped that
        // way.
        check.onBackPressed();
        assertFalse(check.isFinishing());
    }

    /** ForegroundTracker tells its listeners from another thread, through the main looper. */
    private static void deliverForegroundNotice() throws InterruptedException {
        // A real sleep gives the tracker's thread time to post, and the idle then runs what it
        // posted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enter(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText(number);
        activity.findViewById(R.id.passwordConfirm).performClick();
    }
}
