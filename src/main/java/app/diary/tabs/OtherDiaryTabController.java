/*
 * Builds the page for browsing other users' diaries, with four fixed tabs in a fixed order: recent
 * posts, subscriptions, popular and photos. Icons and titles are listed in that same order. After
 * the shared setupTabs, it has the recent-posts page load advertisements. Refresh and post-change
 * calls go only to pages tagged "RecentPostsFragment".
 */
package app.diary.tabs;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.fragment.PhotoOtherPostsFragment;
import com.obletro.communication.scene.main.fragment.PopulatePostsFragment;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.obletro.communication.scene.main.fragment.RecentPostsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import subscribe.SubscribeDailyFragment;

public class OtherDiaryTabController extends DiaryTabController {

    public OtherDiaryTabController(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<PostFragmentListener> createFragments() {
        List<PostFragmentListener> fragments = new ArrayList<>();
        // This order must match initPageIcons and initPageTitles, since setupTabs titles tab i
        // from tabTitles.get(i).
        fragments.add(new RecentPostsFragment());
        fragments.add(new SubscribeDailyFragment());
        fragments.add(new PopulatePostsFragment());
        fragments.add(new PhotoOtherPostsFragment());
        return fragments;
    }

    @Override
    public View createView() {
        container = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.page_other_diary, null, false);
        viewPager = (ViewPager) container.findViewById(R.id.sub_container2);
        tabLayout = (TabLayout) container.findViewById(R.id.tabs2);
        // With four pages, a limit of three keeps every created page alive from any current page.
        viewPager.setOffscreenPageLimit(3);

        initPageIcons();
        initPageTitles();
        setupTabs();

        // getItem returns the list entry itself, so the advertisements go to the same instance the
        // adapter shows as page 0.
        Fragment first = pagerAdapter.getItem(0);
        if (first != null && first instanceof RecentPostsFragment) {
            ((RecentPostsFragment) first).loadAdvertisements(activity);
        }
        return container;
    }

    @Override
    public boolean isMyDiary() {
        return false;
    }

    @Override
    public void refreshRecent() {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);

            if (fragment == null) {
                continue;
            }

            // Forwards only to the recent-posts page; other pages are left as they are.
            if (fragment.getFragmentTag().equals("RecentPostsFragment")) {
                fragment.refreshLastRecentData();
            }
        }
    }

    @Override
    public void onPostChanged(Post post) {
        for (int i = 0; i < tabIcons.size(); i++) {
            PostFragmentListener fragment = getFragmentAt(i);

            if (fragment == null) {
                continue;
            }

            if (fragment.getFragmentTag().equals("RecentPostsFragment")) {
                fragment.refreshTargetRecentData(post);
            }
        }
    }

    /**
     * Same order as createFragments; four entries, one per page.
     */
    protected void initPageIcons() {
        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.ic_post_recent_selected_vector);
        tabIcons.add(R.drawable.ic_subscribe_selected_vector);
        tabIcons.add(R.drawable.ic_heart_selected_vector);
        tabIcons.add(R.drawable.ic_other_multiple_image_selected_vector);
    }

    protected void initPageTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add(R.string.timeline);
        tabTitles.add(R.string.subscription);
        tabTitles.add(R.string.popular);
        tabTitles.add(R.string.photo);
    }

    @Override
    public void onShow() {

    }
}
