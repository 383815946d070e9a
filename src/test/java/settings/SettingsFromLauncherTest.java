/*
 * Drives settings features from the launcher's main screen. Each test builds MainActivity, clicks
 * the settings button in the drawer header, and follows each started screen with Robolectric. The
 * holiday rule serves the calendar's fetch during setup, and a temporary folder backs a local
 * Drive server for the two backup tests. The helpers take the next started intent, find a screen's
 * preference fragment, fake Google's sign-in result and pump the main looper while background work
 * runs. signOut resets Firebase sign-in, the stored user and the database after every test.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.common.receiver.DiaryAlarmReceiver;
import com.obletro.communication.common.receiver.MemoryServiceCheckReceiver;
import com.obletro.communication.common.receiver.RecommendWritDailyReceiver;
import com.obletro.communication.scene.main.MainActivity;
import com.obletro.communication.scene.setting.SettingActivity;
import com.obletro.communication.scene.setting.SettingBackupRestoreActivity;
import com.obletro.communication.scene.setting.SettingDiaryAlarmActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.database.DiaryDatabase;
import app.user.UserManager;
import drive.DriveServer;
import holidayserver.HolidayServerRule;
import login2.FirebaseAuthHelper;

/** Settings features, each from the drawer header's settings button of the launcher's main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromLauncherTest {
    /**
     * Every test builds MainActivity, so each needs the holiday server's replacement running.
     */
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    /**
     * This folder is the Drive server's storage in the backup tests. The server keeps files per
     * account under the escaped name ann%40example.com.
     */
    @Rule
    public TemporaryFolder driveFolder = new TemporaryFolder();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // The email and premium flag are reset, and setUser is called so the changed user is
        // stored for the next test.
        UserManager.getInstance().setEmail("");
        User user = UserManager.getInstance().getUser();
        user.isPremium = false;
        UserManager.getInstance().setUser(user);
        // Posts inserted by a test are dropped, because getInstance returns the same database to
        // every test.
        DiaryDatabase.getInstance().deleteDatabase();
    }

    /** The next screen that the activity started, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes one started intent, so the calls must follow the clicks in order. The
        // new screen is built from that intent and gets its extras.
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        settle();
        return activity;
    }

    private static PreferenceFragmentCompat page(AppCompatActivity activity) {
        // Settings screens put their preference fragment into android.R.id.content. The cast fails
        // for any other fragment there.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static SettingActivity openSettings() {
        // This builds a fresh main screen. A test that needs that screen later passes its own
        // activity to the overload instead.
        return openSettings(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
    }

    private static SettingActivity openSettings(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The button sits in the drawer's first header view, so clicking it works without opening
        // the drawer.
        drawer.getHeaderView(0).findViewById(R.id.setting).performClick();
        return next(main, SettingActivity.class);
    }

    /** What Google's sign-in screen hands back for the account. */
    private static Intent signedIn(String email) {
        // fromAccount builds the sign-in account from just the email and the com.google account
        // type. It travels under the googleSignInAccount extra.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
    }

    /** Confirms the dialog shown and waits (at most 30 s) for the toast that ends its work. */
    private static void confirmDialogUntil(String toast) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends as soon as the latest toast matches. Each settle takes about half a
        // second, so 30 rounds bound the wait.
        for (int i = 0; i < 30 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        // This fails if the toast never came, or if a different toast was the last one shown.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Lets the background work (Drive requests, zips) and the main thread's posts run a second. */
    private static void settle() {
        // Each call gives 25 × 20 ms = 500 ms of looper clock plus 500 ms of real sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The exception is wrapped so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    private static void insertPost(String key, String title) {
        Post post = new Post();
        post.key = key;
        post.title = title;
        // The index is the next after the highest stored. The title is the only content the tests
        // later search for.
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        post.timeStamp = (int) (System.currentTimeMillis() / 1000L);
        assertTrue(DiaryDatabase.getInstance().insertPost(post));
    }

    @Test
    public void aBackupFromThePageIsRestoredIntoAnEmptiedDatabase() throws Exception {
        // The server stores uploads in the temporary folder. The property carries its URL and is
        // cleared in finally.
        DriveServer drive = DriveServer.start(driveFolder.getRoot());
        System.setProperty("drive.root.url", drive.rootUrl());
        try {
            // Firebase is signed in with a Google credential before the settings screens open.
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id-token", null));
            DiaryDatabase.getInstance().deleteDatabase();
            insertPost("p1", "Picnic by the lake");

            AppCompatActivity settings = openSettings();
            page(settings).findPreference("backup_restore_key").performClick();
            AppCompatActivity backup = next(settings, SettingBackupRestoreActivity.class);
            // The page asks for the Google account that holds the Drive backup (request 45).
            ShadowActivity.IntentForResult signIn = shadowOf(backup).getNextStartedActivityForResult();
            // 45 is the backup page's sign-in request. receiveResult sends the account back as if
            // the user had picked it.
            assertEquals(45, signIn.requestCode);
            shadowOf(backup).receiveResult(signIn.intent, Activity.RESULT_OK, signedIn("ann@example.com"));
            settle();

            page(backup).findPreference("export_data_key").performClick();
            confirmDialogUntil(backup.getString(R.string.successDataBackup));
            // The server writes a .properties file of metadata beside each upload. Its name= line
            // shows the backup went up as backup2.zip.
            File[] stored = new File(driveFolder.getRoot(), "ann%40example.com").listFiles((dir, name) -> name.endsWith(".properties"));
            assertTrue(new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8).contains("name=backup2.zip"));

            // Emptying the database before the restore proves the post comes back from the Drive
            // file, not from local data.
            DiaryDatabase.getInstance().deleteDatabase();
            assertNull(DiaryDatabase.getInstance().getPostByKey("p1"));
            page(backup).findPreference("import_data_key").performClick();
            confirmDialogUntil(backup.getString(R.string.successDataRestore));
            // getPostByKey returns null before the restore, so this only passes once the restore
            // has inserted p1 again.
            assertEquals("Picnic by the lake", DiaryDatabase.getInstance().getPostByKey("p1").title);
        } finally {
            // These run even when an assertion fails, so no later test sees a stopped server's
            // URL.
            drive.stop();
            System.clearProperty("drive.root.url");
        }
    }

    @Test
    public void aPremiumUsersPostAddedAfterABackupIsBackedUpOnTheReturnToTheMainScreen() throws Exception {
        DriveServer drive = DriveServer.start(driveFolder.getRoot());
        System.setProperty("drive.root.url", drive.rootUrl());
        try {
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id-token", null));
            DiaryDatabase.getInstance().deleteDatabase();
            User user = UserManager.getInstance().getUser();
            user.isPremium = true;
            UserManager.getInstance().setUser(user);
            // The page's auto backup option: any network.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("keyAutoBackupOption", "1").commit();
            insertPost("p1", "Picnic by the lake");
            // The controller is kept so the same main screen can be paused and resumed after the
            // manual backup.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
            AppCompatActivity settings = openSettings(main.get());
            page(settings).findPreference("backup_restore_key").performClick();
            AppCompatActivity backup = next(settings, SettingBackupRestoreActivity.class);
            ShadowActivity.IntentForResult signIn = shadowOf(backup).getNextStartedActivityForResult();
            shadowOf(backup).receiveResult(signIn.intent, Activity.RESULT_OK, signedIn("ann@example.com"));
            settle();
            page(backup).findPreference("export_data_key").performClick();
            confirmDialogUntil(backup.getString(R.string.successDataBackup));

            insertPost("p2", "Second walk");
            // The return to the main screen, with a post newer than the backup now stored, must
            // start the auto backup.
            main.pause().resume();
            String done = backup.getString(R.string.autoBackupComplete);
            ShadowNotificationManager notifications = shadowOf(backup.getSystemService(NotificationManager.class));
            // This waits up to 30 settle rounds for a notification whose text is the auto backup
            // completion message.
            for (int i = 0; i < 30 && notifications.getAllNotifications().stream()
                    .noneMatch(n -> done.equals(shadowOf(n).getContentText().toString())); i++) {
                settle();
            }
            assertTrue(notifications.getAllNotifications().stream().anyMatch(n -> done.equals(shadowOf(n).getContentText().toString())));
            // Files without the .properties suffix are uploads. stored[0] takes the first one
            // listed.
            File[] stored = new File(driveFolder.getRoot(), "ann%40example.com").listFiles((dir, name) -> !name.endsWith(".properties"));
            try (ZipFile zip = new ZipFile(stored[0])) {
                // get throws if the zip holds no entry ending in Diary.db.
                ZipEntry database = zip.stream().filter(entry -> entry.getName().endsWith("Diary.db")).findFirst().get();
                // ISO-8859-1 maps every byte to one char, so the ASCII title can be found among
                // the raw database bytes.
                assertTrue(new String(zip.getInputStream(database).readAllBytes(), StandardCharsets.ISO_8859_1).contains("Second walk"));
            }
        } finally {
            drive.stop();
            System.clearProperty("drive.root.url");
        }
    }

    @Test
    public void anAnonymousUserLinksTheGoogleAccountFromTheSettings() {
        // The user starts as an anonymous Firebase user, the state the assertions below require to
        // end.
        FirebaseAuth.getInstance().signInAnonymously();
        AppCompatActivity settings = openSettings();

        page(settings).findPreference("account_key").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        // 7 is the request code the settings screen uses for the Google sign-in that links the
        // account.
        assertEquals(7, signIn.requestCode);
        shadowOf(settings).receiveResult(signIn.intent, Activity.RESULT_OK, signedIn("ann@example.com"));
        settle();

        // Both the Firebase session and the app's stored user must stop being anonymous.
        assertFalse(FirebaseAuthHelper.isAnonymousUser());
        assertFalse(UserManager.getInstance().getUser().isAnonymously);
    }

    @Test
    public void switchingTheWritingReminderOffLeavesNoAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FirebaseAuth.getInstance().signInAnonymously();
        AppCompatActivity settings = openSettings();

        page(settings).findPreference("diary_alarm_key").performClick();
        AppCompatActivity reminder = next(settings, SettingDiaryAlarmActivity.class);
        // The switch starts on, as the permission is held: off, on, off.
        for (int i = 0; i < 3; i++) {
            page(reminder).findPreference("diary_alarm_enable_key").performClick();
            // The switch starts on, so the clicks give off, on, off. i == 1 is the middle click,
            // so an alarm for the reminder receiver must exist then. None may exist after the
            // first or third click.
            assertEquals(i == 1, alarmFor(app, RecommendWritDailyReceiver.class));
        }
    }

    @Test
    public void theNextStartSetsTheReminderTheMemoryCheckAndThePostAlarmsStillAhead() {
        AppDailyLife app = (AppDailyLife) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The value is in seconds since the epoch, the unit of timeStamp and alarmSettingTime.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // One alarm is an hour ahead and one an hour past. Only the first may be scheduled.
        for (int alarm : new int[] {now + 3600, now - 3600}) {
            Post post = new Post();
            post.key = "alarm" + alarm;
            post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
            post.timeStamp = now;
            post.alarmSettingTime = alarm;
            assertTrue(DiaryDatabase.getInstance().insertPost(post));
        }

        // The manifest's startup provider sets WorkManager up in the app; Robolectric starts none.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().build());
        // onCreate runs the app's startup, which must schedule the alarms checked below.
        app.onCreate();
        WorkManagerImpl.setDelegate(null);
        assertTrue(alarmFor(app, RecommendWritDailyReceiver.class));
        assertTrue(alarmFor(app, MemoryServiceCheckReceiver.class));
        // Only the alarm still ahead is set.
        java.util.List<Long> postAlarms = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (DiaryAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                postAlarms.add(alarm.triggerAtTime);
            }
        }
        // triggerAtTime is in milliseconds, so the ahead alarm's seconds are multiplied by 1000.
        // The singleton list also proves the past alarm was not set.
        assertEquals(java.util.Collections.singletonList((now + 3600) * 1000L), postAlarms);
    }

    /**
     * This returns true when any scheduled alarm's PendingIntent targets the receiver, matched by
     * the component's class name.
     */
    private static boolean alarmFor(Context app, Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
