/*
 * Drives the PDF export screen end to end under Robolectric. One post is stored in the local diary
 * database, and the screen is opened with that post's key. The save button is then clicked through
 * two dialogs: the free-export offer and the file-name prompt. The test waits for the toast that
 * names the saved path, checks that the written file starts with the PDF signature, and checks
 * that the export counter in preferences has reached 1. findEditText finds the name field inside
 * the dialog's view tree.
 */
package app.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.pdfexport.PdfExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.database.DiaryDatabase;
import app.util.PrefUtils;

/**
 * The PDF screen's save button writes the chosen posts to Download/DailyLife as a text PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    @Test
    public void freeExportWritesPdfAndUsesTheFreeCount() throws Exception {
        Post post = new Post();
        post.key = "p1";
        post.title = "Picnic";
        post.body = "Sandwiches by the sea";
        post.timeStamp = 1700000000;
        // dbIndex is one past the current last index, so the new post comes after any rows already
        // stored.
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        DiaryDatabase.getInstance().insertPost(post);
        Application app = RuntimeEnvironment.getApplication();
        // These two media permissions are granted before the activity is built, so they are
        // already held when the screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.ACCESS_MEDIA_LOCATION);

        ArrayList<String> keys = new ArrayList<>();
        keys.add("p1");
        // The post keys travel under the EXTRA_POST_KEY_LIST extra; here the list holds only p1,
        // the post stored above.
        Intent intent = new Intent(app, PdfExportActivity.class).putStringArrayListExtra("EXTRA_POST_KEY_LIST", keys);
        PdfExportActivity activity = Robolectric.buildActivity(PdfExportActivity.class, intent).setup().get();

        activity.findViewById(R.id.fab_export_pdf).performClick();
        // A free user is offered the one free export, then asked for a file name.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the name dialog be posted, so the next getLatestDialog
        // returns it rather than the offer dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only "diary" is typed; the file checked below is DailyLife/diary.pdf, so the ".pdf"
        // suffix is added by the screen.
        findEditText(nameDialog.getWindow().getDecorView()).setText("diary");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DailyLife/diary.pdf");
        String saved = activity.getString(R.string.savedDownloadFolder, pdf.getAbsolutePath());
        // Polls at most 200 times, each advancing the main looper by 50 ms and sleeping 20 ms of
        // real time: up to 10 s of looper time and 4 s of wall time for the write to finish.
        for (int i = 0; i < 200 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // Every PDF file begins with the four ASCII bytes %PDF.
        assertEquals("%PDF", new String(bytes, 0, 4, "US-ASCII"));
        // Reads the counter from the PDF_EXPORT_PREF file with 0 as the default, so 1 means this
        // single export was counted.
        assertEquals(1, PrefUtils.getInt(activity, "PDF_EXPORT_PREF", "PDF_EXPORT_COUNT_KEY", 0));
    }

    /**
     * Depth-first search that returns the first EditText found, visiting children in index order,
     * or null if the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
