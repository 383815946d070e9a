/*
 * Checks the text export end to end. The test empties the diary database and stores one post, then
 * opens the export screen and clicks the export preference. It types a file name into the dialog
 * that appears, confirms it, and reads the written file back from the public Download folder. The
 * two helpers find the dialog's text field and let background work and main-thread posts run
 * between steps.
 */
package settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.setting.SettingExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.database.DiaryDatabase;

/** The export screen writes the user's posts to a text file under Download/DailyLife. */
@RunWith(RobolectricTestRunner.class)
public class ExportSettingsTest {

    @Test
    public void txtExportWritesTheSavedPostUnderTheGivenName() throws Exception {
        // The database is shared, so it is emptied first; otherwise posts left by another test
        // would also be exported.
        DiaryDatabase.getInstance().deleteDatabase();
        Post post = new Post();
        post.key = "p1";
        post.title = "Picnic by the lake";
        post.body = "Sandwiches";
        post.timeStamp = (int) (System.currentTimeMillis() / 1000L);
        // This takes the next index after the highest one stored. The assertion stops the test at
        // once if the insert fails.
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        assertTrue(DiaryDatabase.getInstance().insertPost(post));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.ACCESS_MEDIA_LOCATION);

        SettingExportActivity activity = Robolectric.setupActivity(SettingExportActivity.class);
        // The screen hosts its preference fragment in android.R.id.content, so the cast fails if
        // any other fragment sits there.
        ExportSettingsFragment fragment = (ExportSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The click opens the file name dialog, and settle lets it show before the dialog is
        // looked up.
        fragment.findPreference("export_all_to_txt").performClick();
        settle();

        // getLatestDialog gives the last dialog Robolectric saw shown, here the name dialog opened
        // by the click above.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(nameDialog.getWindow().getDecorView()).setText("diary");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The file is the typed name plus .txt, in the DailyLife folder of Download. readAllBytes
        // throws if the export never wrote it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DailyLife/diary.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Picnic by the lake"));
    }

    /**
     * This searches the view tree depth first, testing the view itself before its children, and
     * returns the first EditText. It returns null when there is none, so the caller's setText
     * would then throw.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the export's background work and the main thread's posts finish. */
    private static void settle() throws InterruptedException {
        // The loop runs 50 rounds of 20 ms each, which is 1000 ms of looper clock and 1000 ms of
        // real sleep. The main looper advances while background threads get real time to finish
        // and post back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
