/*
 * Base class for a tabbed diary page. A subclass's createView inflates the container, pager and
 * tab strip and fills tabIcons and tabTitles, then calls setupTabs. setupTabs builds the adapter
 * from createFragments, links the strip to the pager and titles each tab. When a page is selected,
 * its fragment is looked up by the tag FragmentPagerAdapter gives it and reported to the
 * TabChangeListener. The adapter records the primary page so getCurrentFragment can return it.
 * setSwitchModeListener only reaches fragments if it is called before setupTabs, because that is
 * where the listener is handed to each fragment.
 */
package app.diary.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DeviceUtil;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class DiaryTabController {
    protected PhotoTabCallback photoTabCallback;
    ViewGroup container;
    AppCompatActivity activity;
    ViewPager viewPager;
    TabLayout tabLayout;
    List<Integer> tabIcons;
    List<Integer> tabTitles;
    protected TabPagerAdapter pagerAdapter;
    private AbstractPostListFragment.PostFragmentCallback switchModeListener;
    private TabChangeListener listener;

    /**
     * The base version ignores the callback, so photoTabCallback stays unset unless a subclass
     * overrides this.
     */
    public void setPhotoTabCallback(PhotoTabCallback photoTabCallback) {
    }

    abstract public boolean isMyDiary();

    public void onPostChanged(Post post) {

    }

    public void onShow() {

    }

    abstract public View createView();

    public void refreshAll() {

    }

    public void refreshRecent() {

    }

    /**
     * Slides the container up from one full screen height below its place to its resting position
     * over 800 ms, with strong deceleration (factor 5).
     */
    public void showContainer() {
        container.setVisibility(View.VISIBLE);
        int height = DeviceUtil.getScreenHeight(container.getContext());
        container.setTranslationY(height);
        container.animate().translationY(0).setInterpolator(new DecelerateInterpolator(5)).setDuration(800).start();
    }

    /**
     * Returns null when the page's fragment has not yet been added to the fragment manager. The
     * cast fails if the fragment found is not a PostFragmentListener. With the default item id,
     * which is the position, page 2 is looked up as "android:switcher:<pager id>:2".
     */
    PostFragmentListener getFragmentAt(int position) {
        // tag under which FragmentPagerAdapter registers the page's fragment
        String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + pagerAdapter.getItemId(position);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return (PostFragmentListener) fragment;
    }

    /**
     * Null until the adapter's setPrimaryItem has run at least once.
     */
    public PostFragmentListener getCurrentFragment() {
        return (PostFragmentListener) pagerAdapter.getPrimaryFragment();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public View getView() {
        return container;
    }

    protected abstract List<PostFragmentListener> createFragments();

    void setupTabs() {
        List<PostFragmentListener> fragments = createFragments();
        pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's fragment may not exist yet; the selection is then not
                // reported at all.
                PostFragmentListener fragment = getFragmentAt(position);
                if (fragment == null) {
                    return;
                }

                if (listener != null) {
                    // isMyDiary lets one listener tell which controller's tab changed.
                    listener.onTabChanged(isMyDiary(), fragment.getFragmentTag());
                }

                fragment.onTabSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This runs after setupWithViewPager has created one tab per page, so getTabAt(count)
        // exists for each fragment. tabTitles needs at least as many entries as there are
        // fragments.
        int count = 0;
        for (PostFragmentListener fragment : fragments) {
            fragment.setSwitchPostModeInterface(switchModeListener);
            tabLayout.getTabAt(count).setText(tabTitles.get(count));
            count += 1;
        }

        // A single page needs no tab strip, so it is hidden.
        if (fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // With five or more pages the strip switches to MODE_AUTO.
        if (fragments.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_AUTO);
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitchModeListener(AbstractPostListFragment.PostFragmentCallback switchModeListener) {
        this.switchModeListener = switchModeListener;
    }

    public void selectTab(int page) {
        viewPager.setCurrentItem(page, true);
    }

    public interface PhotoTabCallback {
        void onPhotoTab();
    }

    public interface TabChangeListener {
        void onTabChanged(boolean isMyDiary, String fragmentTag);
    }

    /**
     * Pages are the fragment instances passed in, so each list entry must be a Fragment subclass
     * as well as a PostFragmentListener.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<PostFragmentListener> fragments;
        private Fragment currentFragment;

        TabPagerAdapter(FragmentManager fragmentManager, List<PostFragmentListener> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        Fragment getPrimaryFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getPrimaryFragment() != object) {
                currentFragment = (Fragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }
    }
}
