/*
 * Builds the user's own diary page. Its tabs follow the menus from HomeMenuStore that are switched
 * on, in store order, with one fragment, icon and title per enabled menu. The public helpers find
 * a page by scanning pages for a fragment tag such as "CalendarPostFragment", then forward a call
 * to it or select it. Setting the photo tab callback starts a chain of showcase hints over the tab
 * strip that ends by invoking that callback. createView has to run first, since it sets the views
 * and the tab lists the other methods read.
 */
package app.diary.tabs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.fragment.CalendarPostFragment;
import com.obletro.communication.scene.main.fragment.DiaryPostsFragment;
import com.obletro.communication.scene.main.fragment.MyHashTagFragment;
import com.obletro.communication.scene.main.fragment.PhotoDiaryFragment;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.obletro.communication.scene.mymemory.CategoryListFragment;
import com.obletro.communication.scene.myfeeling.MoodFragment;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.List;

import app.homescene.HomeMenuStore;
import app.homescene.HomeSceneMenu;
import app.util.DeviceUtil;
import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import subscribe.SubscribeDailyFragment;

public class MyDiaryTabController extends DiaryTabController {
    /**
     * Loaded once in the constructor. createFragments, initPageIcons and initPageTitles each
     * filter this same list by isOn in the same order, which is what keeps page i, icon i and
     * title i together.
     */
    ArrayList<HomeSceneMenu> tabs;

    public MyDiaryTabController(AppCompatActivity activity) {
        this.activity = activity;
        this.tabs = new HomeMenuStore(activity).getMenus();
    }

    /**
     * The hints chain in a fixed order: home (strip child 0), calendar (1), emoji (2), photo (3),
     * then the photo callback. The indices are fixed positions, whichever menus are on. Each runs
     * only after the previous one is dismissed, and a hint whose tab view is missing is skipped.
     */
    private void showCalendarTabHint() {
        // The TabLayout's first child is treated as the row of tab views, one child per tab.
        ViewGroup tabLayoutContainer = (ViewGroup) tabLayout.getChildAt(0);
        View v = tabLayoutContainer.getChildAt(1);
        // With fewer than two tabs, getChildAt(1) is out of range and returns null. The chain then
        // jumps straight to the photo hint, bypassing the emoji hint as well.
        if (v == null) {
            showPhotoTabHint();
            return;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Focus point is the tab's horizontal centre, a third of the way down. A tab at screen
        // (100, 1800) that is 200×150 gives (200, 1850), circled with a 50 dp radius.
        loc[0] += v.getWidth() / 2;
        loc[1] += v.getHeight() / 3;

        new FancyShowCaseView.Builder(activity)
                .focusCircleAtPosition(loc[0], loc[1], DeviceUtil.dpToPx(50))
                .title(activity.getString(R.string.showcaseCalendarTab))
                .titleSize(22, 2)
                .closeOnTouch(true)
                .fitSystemWindows(false)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        showEmojiTabHint();
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build()
                .show();
    }

    private void showEmojiTabHint() {
        ViewGroup tabLayoutContainer = (ViewGroup) tabLayout.getChildAt(0);
        View v = tabLayoutContainer.getChildAt(2);
        // With fewer than three tabs, the chain goes on to the photo hint.
        if (v == null) {
            showPhotoTabHint();
            return;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc[0] += v.getWidth() / 2;
        loc[1] += v.getHeight() / 3;

        new FancyShowCaseView.Builder(activity)
                .focusCircleAtPosition(loc[0], loc[1], DeviceUtil.dpToPx(50))
                .title(activity.getString(R.string.recommandEmoji))
                .titleSize(22, 2)
                .closeOnTouch(true)
                .fitSystemWindows(false)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        showPhotoTabHint();
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build()
                .show();
    }

    private void showHomeTabHint() {
        ViewGroup tabLayoutContainer = (ViewGroup) tabLayout.getChildAt(0);
        // Read without a null check, so at least one tab must exist when the chain starts.
        View v = tabLayoutContainer.getChildAt(0);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc[0] += v.getWidth() / 2;
        loc[1] += v.getHeight() / 3;

        new FancyShowCaseView.Builder(activity)
                .focusCircleAtPosition(loc[0], loc[1], DeviceUtil.dpToPx(50))
                .title(activity.getString(R.string.showcaseHomeTab))
                .titleSize(22, 2)
                .closeOnTouch(true)
                .fitSystemWindows(false)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        showCalendarTabHint();
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build()
                .show();
    }

    private void showPhotoTabHint() {
        ViewGroup tabLayoutContainer = (ViewGroup) tabLayout.getChildAt(0);
        View v = tabLayoutContainer.getChildAt(3);
        // With fewer than four tabs there is nothing to highlight, and the callback fires at once.
        if (v == null) {
            if (photoTabCallback != null) {
                photoTabCallback.onPhotoTab();
            }
            return;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc[0] += v.getWidth() / 2;
        loc[1] += v.getHeight() / 3;

        new FancyShowCaseView.Builder(activity)
                .focusCircleAtPosition(loc[0], loc[1], DeviceUtil.dpToPx(50))
                .title(activity.getString(R.string.showcasePhotoTab))
                .titleSize(22, 2)
                .closeOnTouch(true)
                .fitSystemWindows(false)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // Only reached after the last hint is dismissed, which ends the chain.
                        if (photoTabCallback != null) {
                            photoTabCallback.onPhotoTab();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build()
                .show();
    }

    /**
     * tabIcons has one entry per page, so this walks every page. Only the first calendar page
     * receives the date. Nothing happens if the calendar menu is off or its fragment has not been
     * created yet.
     */
    public void loadCalendarPosts(CalendarDay date, boolean dataClicked) {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("CalendarPostFragment")) {
                CalendarPostFragment calendarPostFragment = (CalendarPostFragment) fragment;
                calendarPostFragment.onDateSelected(null, date, dataClicked);
                break;
            }
        }
    }

    /**
     * Uses the same scan as loadCalendarPosts and opens the schedule editor on the calendar page
     * at the given page.
     */
    public void showCalendarDay(int page) {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("CalendarPostFragment")) {
                CalendarPostFragment calendarPostFragment = (CalendarPostFragment) fragment;
                calendarPostFragment.openScheduleEditor(null, page);
                break;
            }
        }
    }

    @Override
    protected List<PostFragmentListener> createFragments() {
        List<PostFragmentListener> fragments = new ArrayList<>();
        int fragCount = 0;
        // Disabled menus are skipped, so fragCount counts only added pages and equals the new
        // page's position.
        for (HomeSceneMenu menu : tabs) {
            if (!menu.isOn()) {
                continue;
            }

            Fragment fragment;
            switch (menu.getSceneType()) {
                case RECENT:
                    fragment = new DiaryPostsFragment();
                    break;
                case CALENDAR:
                    fragment = new CalendarPostFragment();
                    break;
                case MOOD:
                    fragment = new MoodFragment();
                    break;
                case PHOTO:
                    fragment = new PhotoDiaryFragment();
                    break;
                case HASHTAG:
                    fragment = new MyHashTagFragment();
                    break;
                case CATEGORY:
                    fragment = new CategoryListFragment();
                    break;
                case SUBSCRIBE_DAILY:
                    fragment = new SubscribeDailyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_IS_MY_POST_FRAGMENT", true);
                    // A subscribe page is unlocked only when it is the first page. Enabled at
                    // position 2, it gets EXTRA_IS_DATA_LOCK true.
                    if (fragCount == 0) {
                        bundle.putBoolean("EXTRA_IS_DATA_LOCK", false);
                    } else {
                        bundle.putBoolean("EXTRA_IS_DATA_LOCK", true);
                    }
                    fragment.setArguments(bundle);
                    break;
                default:
                    // A scene type with no case here stops page creation with an exception rather
                    // than leaving a gap in the tabs.
                    throw new IllegalStateException("Unexpected value: " + menu.getSceneType());
            }

            // Every fragment type above must implement PostFragmentListener or this cast fails.
            fragments.add((PostFragmentListener) fragment);
            fragCount += 1;
        }

        // The first page is unlocked whatever its type, even after a subscribe page was given a
        // locked argument.
        if (fragments.size() > 0) {
            fragments.get(0).setDataLock(false);
        }
        return fragments;
    }

    @Override
    public View createView() {
        // Views are bound before the tab lists are built and before setupTabs, which reads all of
        // them.
        container = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.page_my_diary, null, false);
        viewPager = (ViewPager) container.findViewById(R.id.sub_container);
        tabLayout = (TabLayout) container.findViewById(R.id.tabs);
        // Keeping up to five pages on each side alive leaves their fragments attached, so the tag
        // lookups in the helpers below can find them.
        viewPager.setOffscreenPageLimit(5);

        initPageIcons();
        initPageTitles();
        setupTabs();
        return container;
    }

    @Override
    public void refreshAll() {
        // Pages whose fragment has not been created are skipped, not forced into existence.
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment != null) {
                fragment.requestRefresh();
            }
        }
    }

    @Override
    public void refreshRecent() {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            // No break, so every page tagged "DiaryPostsFragment" is refreshed.
            if (fragment.getFragmentTag().equals("DiaryPostsFragment")) {
                fragment.refreshLastRecentData();
            }
        }
    }

    @Override
    public void setPhotoTabCallback(PhotoTabCallback callback) {
        photoTabCallback = callback;
        showHomeTabHint();
    }

    /**
     * Uses the same isOn filter and order as createFragments, so icon i belongs to page i.
     */
    protected void initPageIcons() {
        tabIcons = new ArrayList<>();

        for (HomeSceneMenu menu : tabs) {
            if (menu.isOn()) {
                tabIcons.add(menu.getSceneType().getIconRes());
            }
        }
    }

    /**
     * Same filter and order as initPageIcons; setupTabs reads one title per page.
     */
    protected void initPageTitles() {
        tabTitles = new ArrayList<>();

        for (HomeSceneMenu menu : tabs) {
            if (menu.isOn()) {
                tabTitles.add(menu.getSceneType().getTitleRes());
            }
        }
    }

    /**
     * Selects the first page tagged "PhotoDiaryFragment"; does nothing if none is found among the
     * created fragments.
     */
    public void selectPhotoTab() {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("PhotoDiaryFragment")) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void selectCalendarTab() {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("CalendarPostFragment")) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Passes the day to the first calendar page for a header update; does nothing if that page is
     * absent.
     */
    public void setCalendarFilter(CalendarDay day) {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);
            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("CalendarPostFragment")) {
                CalendarPostFragment cal = (CalendarPostFragment) fragment;
                cal.scheduleHeaderUpdate(day);
                break;
            }
        }
    }

    @Override
    public boolean isMyDiary() {
        return true;
    }
}
