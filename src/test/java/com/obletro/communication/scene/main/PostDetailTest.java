/*
 * Opens a post's detail screen from the My diary timeline and checks what it shows and what its
 * media controls start. Each test signs in anonymously on a wiped database and signs out and wipes
 * again afterwards. The test saves a post through MainActivityTest.savePost and then rewrites it
 * in the database as a private, local post with a two-line body and a video and a music paragraph
 * record. Only then does it start the main screen, so the timeline reads the rewritten post. It
 * clicks the post's body on the timeline, builds the detail screen from the recorded intent, and
 * checks the text, the video thumbnail and the players that the media open.
 */
package com.obletro.communication.scene.main;

import static com.obletro.communication.scene.main.MainActivityTest.currentList;
import static com.obletro.communication.scene.main.MainActivityTest.savePost;
import static com.obletro.communication.scene.main.MainActivityTest.settle;
import static com.obletro.communication.scene.main.MainActivityTest.shows;
import static com.obletro.communication.scene.main.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.detail.MyDiaryDetailActivity;
import com.obletro.communication.scene.video.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import app.database.DiaryDatabase;
import holidayserver.HolidayServerRule;
import model.SyncRecord;

/**
 * A post's detail, opened from the My diary timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @Test
    public void theDetailShowsTitleLeadTextAndVideoAndMusicParagraphsThatOpenTheirPlayers() {
        // Saves a post for today under the key "concert" with the title "Concert"; the fields
        // below then overwrite parts of it.
        Post post = savePost("concert", "Concert", Calendar.getInstance(), null);
        post.isPrivate = true;
        post.isLocalData = true;
        post.body = "Before the show\nThe band played";
        post.paragraphInfoList = new ArrayList<>();
        // A video saved without a thumbnail: no image file under its name.
        post.paragraphInfoList.add(new SyncRecord(16, false, "", false, 0, 0, 0, "VIDEO", "clip", 0, "", false, 100));
        // The two records keep their order, video first and music second, which the child index
        // used below relies on.
        post.paragraphInfoList.add(new SyncRecord(16, false, "", false, 0, 0, 0, "MUSIC", "song", 0, "", false, 100));
        // The rewrite has to reach the database before start(), or the timeline would show the
        // post as first saved.
        DiaryDatabase.getInstance().updatePost(post);
        MainActivity main = start();
        // The test expects the post's card at adapter position 2 of the My diary list, below two
        // other cards.
        currentList(main, R.id.sub_container).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.post_body).performClick();
        settle();
        // visible() attaches the detail's window, so its views take clicks and draw as they would
        // on a device.
        AppCompatActivity detail = Robolectric.buildActivity(MyDiaryDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        settle();

        View content = detail.findViewById(R.id.linear_image_text_body);
        assertTrue(shows(content, "Concert"));
        assertTrue(shows(content, "Before the show"));
        assertTrue(shows(content, "The band played"));
        // Child 2 of the content group is the video's image, after the title and the lead text; it
        // must draw even without a thumbnail file.
        ImageView video = (ImageView) ((ViewGroup) content).getChildAt(2);
        assertNotNull(video.getDrawable());
        video.performClick();
        settle();
        // The video's click starts VideoPlayerActivity, which is checked through the class name in
        // the recorded intent.
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ArrayList<View> music = new ArrayList<>();
        // The music control is found by its content description, which matches the musicLists
        // string, rather than by an id.
        content.findViewsWithText(music, detail.getString(R.string.musicLists), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        music.get(0).performClick();
        settle();
        // The music click opens a dialog, and its file-name label shows the playMusic string.
        TextView player = ShadowDialog.getLatestDialog().findViewById(R.id.file_name_text_view);
        assertEquals(detail.getString(R.string.playMusic), player.getText().toString());
    }
}
