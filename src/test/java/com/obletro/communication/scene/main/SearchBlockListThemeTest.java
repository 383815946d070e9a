/*
 * Reaches three screens from the main screen (search, the block list and the theme picker) and
 * checks their effects on lists, preferences and the theme. Each test signs in anonymously on a
 * wiped database and signs out and wipes again afterwards. Robolectric only records the intents
 * that screens start, so each test builds the next activity from the intent its parent recorded
 * and settles it before reading it. The search test follows a hashtag result on to the tag's post
 * list. The block-list test removes the only blocked user and checks both the list and the stored
 * set. The theme test picks a color from a timeline card and feeds the result back to the main
 * screen.
 */
package com.obletro.communication.scene.main;

import static com.obletro.communication.scene.main.MainActivityTest.rows;
import static com.obletro.communication.scene.main.MainActivityTest.savePost;
import static com.obletro.communication.scene.main.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.scene.blockuser.BlockUserActivity;
import com.obletro.communication.scene.hashtag.HashTagDiaryActivity;
import com.obletro.communication.scene.search.SearchPostActivity;
import com.obletro.communication.scene.setting.SettingActivity;
import com.obletro.communication.scene.setting.SettingChangeThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Collections;

import app.database.DiaryDatabase;
import app.util.PrefUtils;
import app.util.SceneLauncher;
import holidayserver.HolidayServerRule;
import theme.ThemeColor;

/** The search, block list and theme screens, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchBlockListThemeTest {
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
    public void aSearchForAHashtagListsItsPosts() {
        Calendar today = Calendar.getInstance();
        // Two posts dated today share the hashtag "trip", so a search for it should return one tag
        // row with a count of 2.
        savePost("a", "Picnic", today, null, "trip");
        savePost("b", "Walk", today, null, "trip");
        MainActivity main = MainActivityTest.start();
        // The search screen is started by the app's launcher helper, and its recorded intent is
        // built below.
        SceneLauncher.launchSearch(main, null);
        AppCompatActivity search = Robolectric.buildActivity(SearchPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        EditText field = search.findViewById(R.id.search_edit);
        field.setText("trip");
        // Fires the keyboard's search action on the field, the same way the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView list = search.findViewById(R.id.messages_list);
        // A single row reading "trip 2" means that both posts were counted under one tag.
        assertEquals("trip 2", rows(list));

        list.getChildAt(0).performClick();
        AppCompatActivity tagPosts = Robolectric.buildActivity(HashTagDiaryActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        settle();
        // The tag's posts may come in either order, so the pattern accepts Picnic before Walk and
        // Walk before Picnic.
        assertTrue(rows(tagPosts.findViewById(R.id.messages_list)).matches(".*(Picnic.*Walk|Walk.*Picnic).*"));
    }

    @Test
    public void theBlockListUnblocksAUser() {
        MainActivity main = MainActivityTest.start();
        // One user is put in the block set before the settings open, so the block list starts with
        // exactly one row.
        PrefUtils.putStringSet(main, "BLOCK_USER_PREF", "BLOCK_USER_KEY", Collections.singleton("penpal"));
        main.onSettingsClicked();
        AppCompatActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("block_user_key").performClick();
        // The block-list preference starts BlockUserActivity, which is built from the intent the
        // settings screen recorded.
        AppCompatActivity blocked = Robolectric.buildActivity(BlockUserActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView list = blocked.findViewById(R.id.recyclerList);
        assertEquals(1, list.getAdapter().getItemCount());

        // Deleting the row must shrink the adapter to zero and also empty the stored set.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(PrefUtils.getStringSet(main, "BLOCK_USER_PREF", "BLOCK_USER_KEY").isEmpty());
    }

    @Test
    public void aThemePickFromTheTimelineCardIsApplied() {
        // With a post written, the timeline's card suggests the theme.
        PrefUtils.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "POST_PREF", "IS_WRITE_POST_COUNT", 1);
        // The image-post flag is set too, alongside the post count, before the main screen is
        // built, so the card appears in the first layout.
        PrefUtils.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "POST_PREF", "IS_WRITE_IMAGE_POST", true);
        // The controller is kept so that the main screen's theme is read through it after the
        // result comes back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        MainActivity main = controller.get();
        RecyclerView timeline = MainActivityTest.currentList(main, R.id.sub_container);
        // The first card's action1 button starts the theme screen for a result.
        timeline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The theme screen is started with request code 25, which the main screen expects on its
        // result.
        assertEquals(25, started.requestCode);

        SettingChangeThemeActivity themes = Robolectric.buildActivity(SettingChangeThemeActivity.class,
                started.intent).setup().get();
        // The color buttons sit two levels down from the content root, in ThemeColor order, so Red
        // is at its ordinal index.
        ViewGroup colors = (ViewGroup) ((ViewGroup) ((ViewGroup) themes.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        colors.getChildAt(ThemeColor.Red.ordinal()).performClick();
        // The theme screen's own result code and intent are handed back to the main screen
        // unchanged.
        shadowOf(main).receiveResult(started.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        settle();

        TypedValue primary = new TypedValue();
        // With resolveRefs set to true, colorPrimary resolves to a color value that can be
        // compared with the red resource.
        controller.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(main.getColor(R.color.red), primary.data);
    }
}
