/*
 * Robolectric tests of the premium sticker flow on the main screen and in the post editor. They
 * reuse the start, settle and savePost helpers from MainActivityTest. Each test begins signed in
 * anonymously, with the local database emptied and the free sticker index set to 0. The teardown
 * resets all three, because the DiaryDatabase and UserManager instances reached through
 * getInstance outlive a single test. stickerSets seeds the two sticker sets before the main screen
 * starts. One test taps a locked sticker in the editor. The other saves posts on three consecutive
 * days and follows the attendance dialog to the sticker chooser.
 */
package com.obletro.communication.scene.main;

import static com.obletro.communication.scene.main.MainActivityTest.savePost;
import static com.obletro.communication.scene.main.MainActivityTest.settle;
import static com.obletro.communication.scene.main.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;
import com.obletro.communication.common.customview.PostEditorContainer;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.send.NewPostActivity;
import com.obletro.communication.scene.sticker.ChooseStickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.attendance.dialog.AttendanceCompleteDialog;
import app.database.DiaryDatabase;
import app.util.PrefUtils;
import app.user.UserManager;
import holidayserver.HolidayServerRule;
import ui.sticker.StickerListFragment;

/**
 * Posts on three days complete the attendance: the main screen offers a premium sticker set for free.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeStickerTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
        // With index 0 as the user's free set, the set with index 1 starts locked, which the
        // payment test needs.
        UserManager.getInstance().setFreeStickerIndex(0);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
        // The attendance test moves the free index to 1, so the teardown resets it to keep the
        // next test from starting with the premium set unlocked.
        UserManager.getInstance().setFreeStickerIndex(0);
    }

    /**
     * Shifts the current moment back by whole days, keeping the time of day. Calendar.add carries
     * over month ends, so on the first of a month daysAgo(1) gives the last day of the month
     * before.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** A free and a premium sticker set, fetched today, so the main screen's start keeps them. */
    private static void stickerSets() {
        // The second entry, with index 1 and the true flag, is the set the tests reach as sticker
        // page 1 and expect to unlock.
        DiaryDatabase.getInstance().saveStickers(new ArrayList<>(Arrays.asList(
                new Sticker(0, 0, "free.png", false), new Sticker(1, 0, "premium.png", true))));
        PrefUtils.putLong(RuntimeEnvironment.getApplication(), "Common_pref", "STICKER_CHECK_TIME", System.currentTimeMillis());
    }

    @Test
    public void aTapOnALockedPremiumStickerOpensThePaymentScreenAndInsertsNothing() {
        stickerSets();
        MainActivity main = start();
        // The button starts the editor for a result, but Robolectric only records that start, so
        // the test builds NewPostActivity itself from the recorded intent.
        main.findViewById(R.id.fab_new_post).performClick();
        NewPostActivity editor = Robolectric.buildActivity(NewPostActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        settle();
        // Opens the sticker panel, then jumps the pager straight to page 1 without animation.
        // settle lets that page's fragment create its view and lay out its list.
        editor.findViewById(R.id.insert_sticker).performClick();
        ((ViewPager) editor.findViewById(R.id.sticker_pager)).setCurrentItem(1, false);
        settle();

        // Picks the page by its category argument rather than by pager position, because the pager
        // can hold several StickerListFragment pages. get() and requireView() throw if no such
        // page exists or it has no view yet.
        ViewGroup page = (ViewGroup) editor.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof StickerListFragment && fragment.requireArguments()
                        .getInt(StickerListFragment.EXTRA_STICKER_CATEGORY_INDEX) == 1).findFirst().get().requireView();
        View sticker = ((ViewGroup) page.findViewById(R.id.stickerListRecycler)).getChildAt(0);
        // The tap point is the centre of the list's first child, the first premium sticker. For
        // example, a child with left 0 and width 120 gives x = 60.
        float x = sticker.getLeft() + sticker.getWidth() / 2f;
        float y = sticker.getTop() + sticker.getHeight() / 2f;
        // A DOWN event at time 0 and an UP event at time 10 ms, at the same point, go through the
        // normal touch dispatch as a finger tap would.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();

        // The locked sticker must start PaymentActivity for a result and leave the editor with no
        // attachments.
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(((PostEditorContainer) editor.findViewById(R.id.postEditor)).getAttachments().isEmpty());
    }

    @Test
    public void aPostOnTheThirdDayOffersAPremiumStickerSetThatBecomesTheFreeOne() {
        stickerSets();
        // Posts from two days ago and from yesterday. With today's post saved later, they make
        // three consecutive days.
        savePost("k1", "Monday", daysAgo(2), null);
        savePost("k2", "Tuesday", daysAgo(1), null);
        MainActivity main = start();
        main.findViewById(R.id.fab_new_post).performClick();
        // The editor is only recorded, not built. The third post goes straight into the database,
        // and RESULT_OK is then handed back, so the main screen's result handling is what runs the
        // attendance check.
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        savePost("k3", "Wednesday", daysAgo(0), null);
        shadowOf(main).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
        settle();

        // findFirst().get() throws if AttendanceCompleteDialog is not among the main screen's
        // fragments, which fails the test.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AttendanceCompleteDialog).findFirst().get();
        // Confirming starts ChooseStickerActivity with a plain start, read here with
        // getNextStartedActivity.
        dialog.getDialog().findViewById(R.id.confirmBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseStickerActivity.class.getName(), chooser.getComponent().getClassName());

        ChooseStickerActivity choose = Robolectric.buildActivity(ChooseStickerActivity.class, chooser).setup().visible().get();
        settle();
        View banner = choose.findViewById(R.id.premium_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(choose.getString(R.string.selectSticker), ((TextView) choose.findViewById(R.id.textView14)).getText().toString());
        // The banner click must store 1, the premium set's index, as the user's free sticker index
        // and then finish the chooser.
        banner.performClick();

        assertEquals(1, UserManager.getInstance().getUser().freeStickerIndex);
        assertTrue(choose.isFinishing());
    }
}
