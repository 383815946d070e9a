/*
 * Exercises the memory category list against the local diary database. One test files a post under
 * a category, and the other adds, renames and deletes a category through the toolbar and the
 * dialogs. Both tests delete the database first, so categories and posts from an earlier test
 * don't carry over. After each click that opens a dialog or changes the list, the row helper
 * forces a layout so rows exist as child views, and answer fills in and confirms whichever dialog
 * opened last.
 */
package com.obletro.communication.scene.mymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.DiaryDatabase;
import app.memory.MemoryCategory;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    @Test
    public void tappingACategoryInCategorizeModeFilesThePost() {
        DiaryDatabase.getInstance().deleteDatabase();
        // The instance is fetched after the delete, so the test seeds an empty store.
        DiaryDatabase db = DiaryDatabase.getInstance();
        // Id 100 is the value the post's memoryCategoryId is compared with after the tap.
        db.updateMemoryCategory(new MemoryCategory(100, "Trips", 0xff00ff00, 0));
        Post post = new Post();
        post.key = "k1";
        post.timeStamp = 1715900000;
        db.insertPost(post);

        // The categorize action plus the post key put the screen in the mode where tapping a
        // category files that post, as the assertions below check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .setAction("ACTION_CATEGORIZE_MEMORY").putExtra("EXTRA_POST_KEY", "k1");
        Activity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // If no row shows "Trips", row returns null and the click throws, failing the test.
        row(activity, "Trips").performClick();

        assertEquals(100, db.getPostByKey("k1").memoryCategoryId);
        // The screen also reports back to its caller: RESULT_OK, with the chosen category as a
        // parcelable extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Trips", shadowOf(activity).getResultIntent()
                .<MemoryCategory>getParcelableExtra("EXTRA_MEMORY_CATEGORY").getName());
    }

    /** The list's row that shows the category's name, or null. */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Measuring and laying out by hand at 1080 by 1920 pixels binds rows for the adapter's
        // current data right away. Changes made by a click can then be found without waiting for a
        // layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only attached children are searched, so a row laid out past the 1920 pixel height is not
        // found and reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row is taken to have a TextView with id title; a row without one throws here.
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Answers the open dialog: the name typed, if any, then OK. */
    private static void answer(String name) {
        // Assumes the last dialog shown is an appcompat AlertDialog; any other kind throws on the
        // cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null skips typing, as for the delete confirmation below. Otherwise the first child of
        // the dialog's custom panel is taken as the text field.
        if (name != null) {
            ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK button posted to the main looper before the caller inspects
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theToolbarAddsACategoryThatEditModeRenamesAndDeletes() {
        DiaryDatabase.getInstance().deleteDatabase();
        Activity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().visible().get();
        // Menu items are clicked through the shadow, so no toolbar view has to be found.
        shadowOf(activity).clickMenuItem(R.id.menu_add_category);
        answer("Trips");
        assertNotNull(row(activity, "Trips"));

        // Edit mode gives rows the edit and delete icons used next.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_category);
        row(activity, "Trips").findViewById(R.id.edit_icon).performClick();
        answer("Journeys");
        assertNotNull(row(activity, "Journeys"));
        row(activity, "Journeys").findViewById(R.id.delete_icon).performClick();
        // The delete dialog is only confirmed, with nothing typed.
        answer(null);

        assertNull(row(activity, "Journeys"));
        // The test's own category is gone and four remain, so the emptied database comes back
        // holding four categories of its own.
        assertEquals(4, DiaryDatabase.getInstance().getMemoryCategories().size());
    }
}
