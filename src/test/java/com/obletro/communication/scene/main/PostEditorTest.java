/*
 * Drives the post editor (NewPostActivity) through its own buttons, dialogs and result screens,
 * and checks what ends up in DiaryDatabase. Each test signs in anonymously on a wiped database
 * with no leftover draft, and signs out and wipes again afterwards. The helpers form a pipeline:
 * open builds the editor from an intent, answer clicks a button and feeds the started screen's
 * result back with RESULT_OK, save presses the save menu item and checks that the editor finished
 * with RESULT_OK, and saveAndRead reloads the saved post by the key from the result's
 * EXTRA_POST_EDIT_DATA. Posts are then reopened through PostActionHandler.editPost to check that
 * edits read back, and a left draft is restored by the next editor.
 */
package com.obletro.communication.scene.main;

import static com.obletro.communication.scene.main.MainActivityTest.currentList;
import static com.obletro.communication.scene.main.MainActivityTest.rows;
import static com.obletro.communication.scene.main.MainActivityTest.settle;
import static com.obletro.communication.scene.main.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.PostEditorContainer;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.send.DrawingActivity;
import com.obletro.communication.scene.send.NewPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.account.PostActionHandler;
import app.database.DiaryDatabase;
import app.feed.FeelingListItem;
import app.post.AppPaths;
import app.post.EmojiType;
import app.temppost.TempPostWriter;
import app.util.CommonUtils;
import app.util.StorageUtils;
import holidayserver.HolidayServerRule;
import model.SyncRecord;

/**
 * The post editor, opened by the main screen's new-post button and by PostActionHandler.editPost.
 */
@RunWith(RobolectricTestRunner.class)
public class PostEditorTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
        // A draft kept by an earlier test would make the next editor ask to restore it, as the
        // draft test below shows, so the temp store is cleared first.
        new TempPostWriter(RuntimeEnvironment.getApplication()).clearTemp();
        // The temp folder's path is fixed when the app first starts in this process, under an
        // earlier test's cache folder.
        new File(AppPaths.CACHE_DIR).mkdirs();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    private static NewPostActivity open(Intent intent) {
        // visible() attaches the window so that clicks and menu items reach the editor's views.
        NewPostActivity editor = Robolectric.buildActivity(NewPostActivity.class, intent).setup().visible().get();
        settle();
        return editor;
    }

    /** The editor that the main screen's new-post button opens. */
    private static NewPostActivity openFromLauncher() {
        MainActivity main = start();
        main.findViewById(R.id.fab_new_post).performClick();
        // The new-post button starts the editor for a result, so its intent is taken from the
        // for-result queue.
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private static File writeFile(String name) throws Exception {
        // Writes a real 40×30 PNG to the app's cache folder, so the editor has an image it can
        // decode as an attachment or a picked file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the editor the result of the screen that its button started. */
    private static void answer(NewPostActivity editor, int buttonId, Intent result) {
        editor.findViewById(buttonId).performClick();
        // receiveResult must get the very intent that the button started, so the click has to come
        // first; the result goes back with RESULT_OK.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private static Post saveAndRead(NewPostActivity editor) {
        // The result extra holds the post as the editor passed it; reloading by key checks what
        // was actually stored.
        Post post = save(editor).getParcelableExtra("EXTRA_POST_EDIT_DATA");
        return DiaryDatabase.getInstance().getPostByKey(post.key);
    }

    private static PostEditorContainer body(NewPostActivity editor) {
        return editor.findViewById(R.id.postEditor);
    }

    private static Intent save(NewPostActivity editor) {
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        settle();
        // A save that was blocked would leave the editor open, and the test fails here rather than
        // at a later lookup.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void newPostButtonWritesAPostThatRecentListsWithItsHashtag() {
        MainActivity main = start();
        main.findViewById(R.id.fab_new_post).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NewPostActivity editor = open(started.intent);
        ((EditText) editor.findViewById(R.id.field_title)).setText("Picnic");
        body(editor).getMainEditText().setText("At the lake ");
        // Offset 12 is the end of "At the lake " (2 + 1 + 4 + 1 + 4 letters and spaces), so the
        // hashtag is inserted after the trailing space.
        body(editor).getMainEditText().setSelection(12);
        editor.insertHashtag("trip");

        Intent result = save(editor);
        // The editor's result is handed back to the main screen as the framework would, so the
        // main screen takes in the new post.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        settle();

        // Rows read as day and title joined by "|", so the new post shows under Today.
        assertTrue(rows(currentList(main, R.id.sub_container)).contains("Today|Picnic"));
        Post stored = DiaryDatabase.getInstance().getPostsByHashTag("#trip").get(0);
        // The tag lands at the cursor with its own trailing space, giving "At the lake #trip ".
        assertEquals("At the lake #trip ", stored.body);
        // No privacy switch was touched, so a new post is stored as private.
        assertTrue(stored.isPrivate);
    }

    @Test
    public void plainTextWithBracketsAndAnAmpersandReadsBackAsTyped() {
        NewPostActivity editor = openFromLauncher();
        ((EditText) editor.findViewById(R.id.field_title)).setText("Notes");
        // Angle brackets, an ampersand and an apostrophe must survive storage and editing
        // unchanged.
        body(editor).getMainEditText().setText("a <b> & it's");
        Post stored = saveAndRead(editor);
        // The text has no "#", so no hashtag is recorded.
        assertTrue(stored.hashTagList.isEmpty());

        MainActivity main = start();
        // editPost starts the editor for a result with the stored post, the same path the app's
        // edit action takes.
        new PostActionHandler(main).editPost(stored);
        NewPostActivity edit = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("a <b> & it's", body(edit).getMainEditText().getText().toString());
    }

    @Test
    public void aMoodPickedInTheEditorIsTheOneTheCalendarAndTheMoodTabShow() {
        NewPostActivity editor = openFromLauncher();
        ((EditText) editor.findViewById(R.id.field_title)).setText("Grey sky");
        // The mood control opens a bottom-sheet DialogFragment, reached through the fragment
        // manager by its tag.
        editor.findViewById(R.id.emoji_container).performClick();
        settle();
        Dialog picker = ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("EmojiMultiSelectPickerBottomDialog")).getDialog();
        // The grid's first row is the weather header, then "mostly cloudy".
        ((RecyclerView) picker.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.confirm_button).performClick();
        // The calendar day draws the mood whose code the post stores.
        assertEquals(EmojiType.EMOJI_1, CommonUtils.getItemById(saveAndRead(editor).newEmojiIndex));
        // The mood tab counts its posts when the main screen is next built.
        FeelingListItem counts = (FeelingListItem) ((CardAdapter) MainActivityTest.selectTab(start(), 2).getAdapter()).getCardItem(0);
        // Index 1 of the mood tab's counts is EMOJI_1, and a height of 1 means that one post
        // carries that mood.
        assertEquals(EmojiType.EMOJI_1, counts.getFeelings().get(1).payload);
        assertEquals(1, counts.getFeelings().get(1).height);
    }

    @Test
    public void aPhotoCaptionIsStoredAsItsParagraphAndRemovingThePhotoJoinsItToTheText() throws Exception {
        File photo = writeFile("photo.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class);
        // A photo passed in the launch intent makes the editor open with one attached child below
        // the main text.
        intent.putExtra("EXTRA_PHOTO_URI_LIST", new ArrayList<>(Arrays.asList(Uri.fromFile(photo))));
        NewPostActivity editor = open(intent);
        body(editor).getMainEditText().setText("Lead");
        body(editor).getAttachChildren().get(0).getChildEditText().setText("Caption");
        Post post = save(editor).getParcelableExtra("EXTRA_POST_EDIT_DATA");

        Post stored = DiaryDatabase.getInstance().getPostByKey(post.key);
        // The stored body joins the lead and the photo's caption with a newline.
        assertEquals("Lead\nCaption", stored.body);
        SyncRecord paragraph = stored.paragraphInfoList.get(0);
        assertEquals(5, paragraph.id);
        assertEquals("IMAGE", paragraph.url);
        // The record's label names the image file that was copied into the app's image storage.
        assertTrue(StorageUtils.getImageFile(editor, paragraph.label).exists());

        // Editing reads the photo and its caption back; closing the photo keeps the caption.
        MainActivity main = start();
        new PostActionHandler(main).editPost(stored);
        NewPostActivity edit = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("Lead", body(edit).getMainEditText().getText().toString());
        assertEquals("Caption", body(edit).getAttachChildren().get(0).getChildEditText().getText().toString());
        // Closing the photo drops its paragraph record but keeps its caption, which stays in the
        // body text.
        body(edit).getAttachChildren().get(0).findViewById(R.id.image_close).performClick();
        save(edit);

        Post edited = DiaryDatabase.getInstance().getPostByKey(post.key);
        assertEquals("Lead\nCaption", edited.body);
        assertTrue(edited.paragraphInfoList.isEmpty());
    }

    @Test
    public void leavingANewPostKeepsItAndItsPhotoForTheNextEditorToRestore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class);
        intent.putExtra("EXTRA_PHOTO_URI_LIST", new ArrayList<>(Arrays.asList(Uri.fromFile(writeFile("photo.png")))));
        NewPostActivity editor = open(intent);
        ((EditText) editor.findViewById(R.id.field_title)).setText("Half written");
        body(editor).getAttachChildren().get(0).getChildEditText().setText("Caption");
        // Back on a new post asks through an AlertDialog, and its positive button keeps the post
        // as a draft.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());

        // A plain editor intent finds the kept draft and asks again; the positive button restores
        // the title and the photo with its caption.
        NewPostActivity next = open(new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Half written", ((EditText) next.findViewById(R.id.field_title)).getText().toString());
        assertEquals("Caption", body(next).getAttachChildren().get(0).getChildEditText().getText().toString());
        SyncRecord photo = saveAndRead(next).paragraphInfoList.get(0);
        // The restored photo is saved as an image file, not only as its caption.
        assertTrue(StorageUtils.getImageFile(next, photo.label).exists());
    }

    @Test
    public void theVoiceButtonRecordsAVoiceThatIsSavedAsItsParagraph() throws Exception {
        // The permission is granted up front, so the voice button goes straight to its confirm
        // dialog with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewPostActivity editor = openFromLauncher();
        editor.findViewById(R.id.new_voice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The microphone's shadow records nothing, so the test fills the recorded file.
        try (FileOutputStream out = new FileOutputStream(body(editor).getAttachChildren().get(0)
                .getAttachFilePreview().getAttachFiledata().getFilePath())) {
            // Three bytes are written so that the stored file's length can be checked exactly
            // below.
            out.write(new byte[]{1, 2, 3});
        }
        SyncRecord voice = saveAndRead(editor).paragraphInfoList.get(0);
        assertEquals("VOICE", voice.url);
        // The voice file's folder must exist, and the file must hold the three bytes written
        // above.
        assertTrue(StorageUtils.getVoiceFile(editor, voice.label).getParentFile().isDirectory());
        assertEquals(3, StorageUtils.getVoiceFile(editor, voice.label).length());
    }

    @Test
    public void theDrawingButtonsDrawingIsSavedAsAPhoto() {
        NewPostActivity editor = openFromLauncher();
        editor.findViewById(R.id.drawing).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, started.intent).setup().visible().get();
        View canvas = drawing.findViewById(R.id.draw_view);
        // One stroke from (10,10) to (60,40) at times 0, 10 and 20 ms gives the canvas something
        // to save.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // Sending finishes the drawing screen with a result, which the test passes back to the
        // editor as the framework would.
        drawing.findViewById(R.id.fab_send_drawing).performClick();
        assertTrue(drawing.isFinishing());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(drawing).getResultIntent());

        SyncRecord photo = saveAndRead(editor).paragraphInfoList.get(0);
        assertEquals("IMAGE", photo.url);
        assertTrue(StorageUtils.getImageFile(editor, photo.label).exists());
    }

    @Test
    public void aPickedVideoWithoutAThumbnailIsSaved() throws Exception {
        NewPostActivity editor = openFromLauncher();
        // The picked video is a PNG renamed to .mp4, so the test expects it to be saved even
        // without a thumbnail.
        answer(editor, R.id.insert_video, new Intent().setData(Uri.fromFile(writeFile("clip.mp4"))));
        SyncRecord video = saveAndRead(editor).paragraphInfoList.get(0);
        assertEquals("VIDEO", video.url);
        assertTrue(StorageUtils.getMovieFile(editor, video.label).exists());
    }

    @Test
    public void thePlacePickersResultIsStoredOnThePost() {
        NewPostActivity editor = openFromLauncher();
        // 37.5 and 127.25 are exact in binary, so the asserts below can compare them with a delta
        // of 0.
        answer(editor, R.id.insert_location, new Intent().putExtra("place_name", "Lake Park")
                .putExtra("place_latitude", 37.5).putExtra("place_longitude", 127.25));
        ((EditText) editor.findViewById(R.id.field_title)).setText("Walk");
        Post stored = saveAndRead(editor);
        assertEquals("Lake Park", stored.placeName);
        assertEquals(37.5, stored.latitude, 0);
        assertEquals(127.25, stored.longitude, 0);
    }
}
