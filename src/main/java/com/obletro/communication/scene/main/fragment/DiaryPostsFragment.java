/*
 * Shows the diary post list, grouping posts under date headings such as pinned, today or this
 * month unless the fragment is in user-post mode, and splicing in one banner ad and a delayed
 * announcement card. The user can switch between list and two-column grid layouts and toggle sort
 * order, and both choices are saved in preferences. Loader results arrive in onDataLoaded, which
 * groups the posts, inserts the ad, hands the list to the adapter and shows the empty view and
 * new-post button when nothing is there. While the fragment is resumed, a broadcast receiver turns
 * sync progress intents into a progress bar and counter text.
 */
package com.obletro.communication.scene.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.guide.GuideType;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RefreshablePostLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdRequestController;

import app.feed.AdvertisementItem;
import app.feed.AnnouncementItem;
import app.feed.DayTitleItem;
import app.feed.ListItem;
import app.feed.PostItem;

import calendar.schedule.ViewTypeDialog;

import app.sync.DiarySyncManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import app.feed.holder.RecommendHolder;
import app.feed.holder.SortBarViewHolder;

import app.user.UserManager;

import announcement.AnnouncementCardManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class DiaryPostsFragment extends AbstractPostListFragment implements AdRequestController.AdListener2, SortBarViewHolder.SortBarListener, ViewTypeDialog.ViewTypeListener {
    /**
     * View mode values 0 and 2 use a linear list and 1 uses a two-column staggered grid; other
     * values only change the adapter mode.
     */
    private int viewMode;
    /**
     * Taken from fragment arguments; when true the view mode is forced to 0, saved preferences are
     * not read and posts are not grouped by date.
     */
    private boolean isUserPostMode;
    /**
     * True means ascending order; saved under RECENT_DIARY_SORT_ASC_KEY and passed to the loader
     * and to every DayTitleItem.
     */
    private boolean sortAscending;
    private AnnouncementCardManager announcementManager;
    /**
     * Stays 0 unless clamped, so the ad goes at the top of the list.
     */
    private int adInsertPosition = 0;
    private Button newPostButton;
    private TextView syncProcessText;
    private ProgressBar syncProgress;
    /**
     * Set while a delayed announcement is pending, so a second one cannot be scheduled on top of
     * it.
     */
    private boolean announcementScheduled;
    /**
     * Kept so that a repeated shuffle cancels the previous toast instead of stacking them.
     */
    private Toast toast;

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fragment_diary_posts;
    }

    @Override
    public String getFragmentTag() {
        return "DiaryPostsFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return true;
    }

    /**
     * Inserts only the first loaded ad card, and does nothing when there is no loader or no card.
     * The position is clamped to the list size because List.add accepts index == size but throws
     * above it: with an empty list and position 3, the position becomes 0. The clamp also
     * overwrites the field.
     */
    private void insertAdvertisement(List<ListItem> postCardList) {
        if (mAdvertisementLoader == null || mAdvertiseCardList.size() == 0) {
            return;
        }

        if (postCardList.size() < adInsertPosition) {
            adInsertPosition = postCardList.size();
        }
        ListItem item = mAdvertiseCardList.get(0);
        postCardList.add(adInsertPosition, item);
    }

    /**
     * Drops every item that is not a PostItem. It adds a DayTitleItem each time the label differs
     * from the previous post's label, so labels Today, Today, Yesterday give [Today title, P1, P2,
     * Yesterday title, P3]. The second constructor argument is true only for the first header,
     * because currGroup starts empty.
     */
    private List<ListItem> groupByDate(List<? extends ListItem> posts) {
        String currGroup = "";
        List<ListItem> groupedPost = new ArrayList<>();
        for (int i = 0; i < posts.size(); i++) {
            ListItem item = posts.get(i);
            if (!(item instanceof PostItem))
                continue;
            PostItem postItem = (PostItem) item;

            String group = getPostDateLabel(postItem.getPost());

            // 이전 값과 같은 그룹이면 TitleItem 으로 그룹 제목 설정하지 않는다.
            if (!currGroup.equals(group)) {
                DayTitleItem dayTitleItem = new DayTitleItem(group,
                        TextUtils.isEmpty(currGroup), viewMode, sortAscending);
                // The header's pinned flag comes from the first post in its group.
                dayTitleItem.pinned = postItem.getPost().isPin;
                groupedPost.add(dayTitleItem);
                currGroup = group;
            }
            groupedPost.add(postItem);
        }

        return groupedPost;
    }

    /**
     * Checks run in order, so a pinned post is labelled pinned whatever its time. timeStamp is in
     * seconds and is multiplied by 1000L, so the product is computed as a long and does not
     * overflow int. Every relative label needs the same calendar year: a post from 31 December
     * viewed on 1 January falls through to the year format. For a post on the 5th viewed on the
     * 20th of the same month, dayDiff is 15, and unless the weeks match the result is thisMonth.
     * Week numbers follow the locale rules of Calendar.
     */
    protected String getPostDateLabel(Post post) {
        if (post.isPin)
            return getContext().getString(R.string.pined);

        long now = System.currentTimeMillis();
        long postTime = post.timeStamp * 1000L;
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(postTime);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);

        if (now < postTime)
            return getContext().getString(R.string.afterToday);

        boolean sameYear = nowCal.get(Calendar.YEAR) == postCal.get(Calendar.YEAR);
        int dayDiff = nowCal.get(Calendar.DAY_OF_YEAR) - postCal.get(Calendar.DAY_OF_YEAR);
        int weekDiff = nowCal.get(Calendar.WEEK_OF_YEAR) - postCal.get(Calendar.WEEK_OF_YEAR);
        int monthDiff = nowCal.get(Calendar.MONTH) - postCal.get(Calendar.MONTH);

        if (sameYear && dayDiff == 0)
            return getContext().getString(R.string.today);
        if (sameYear && dayDiff == 1)
            return getContext().getString(R.string.yesterday);
        if (sameYear && weekDiff == 0)
            return getContext().getString(R.string.thisWeek);
        if (sameYear && weekDiff == 1)
            return getContext().getString(R.string.beforeWeek);
        if (sameYear && monthDiff == 0)
            return getContext().getString(R.string.thisMonth);
        if (sameYear && monthDiff == 1)
            return getContext().getString(R.string.beforeMonth);

        return DeviceUtil.formatDateRes(getContext(), postTime, R.string.yearFormat);
    }

    /**
     * The manager hears about every click first. The action1 button then dispatches on the card
     * kind and refreshes, and any other button just hides the card.
     */
    private void onAnnouncementAction(AnnouncementItem card, View view) {
        announcementManager.handleCardAction(card.getKind(), view.getId());
        if (view.getId() == R.id.action1) {
            if (card.getKind() == AnnouncementItem.AnnouncementKind.RECOMMEND_POST) {
                mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.NONE, 0);
            } else if (card.getKind() == AnnouncementItem.AnnouncementKind.RECOMMEND_PHOTO_POST) {
                mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.PHOTO_POST_GUIDE, 0);
            } else if (card.getKind() == AnnouncementItem.AnnouncementKind.RECOMMEND_CHANGE_THEME) {
                mPostCardActionHandler.openChangeTheme();
            } else if (card.getKind() == AnnouncementItem.AnnouncementKind.RECOMMEND_SYNC) {
                DiarySyncManager.getInstance().startSyncIfNeeded();
            }
            requestRefresh();
        } else {
            mAdapter.hideAnnouncementCard();
        }
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setOnDayTitleItemClickListener(this);
    }

    /**
     * Cases 0, 2 and 1 replace the layout manager and so must re-add the endless scroll listener.
     * Unknown modes keep the current layout manager and only update the adapter mode and the
     * field.
     */
    private void applyViewMode(int viewMode) {
        int spanCount;
        switch (viewMode) {
            case 0:
            case 2:
                mManager = new LinearLayoutManager(getActivity());
                mRecycler.setLayoutManager(mManager);
                addEndlessScrollListener();
                mAdapter.setAnimationLock(false);
                mAdapter.setDiaryViewMode(viewMode);
                this.viewMode = viewMode;
                break;
            case 1:
                // two-column grid
                spanCount = 2;
                mManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                mRecycler.setLayoutManager(mManager);
                addEndlessScrollListener();
                mAdapter.setAnimationLock(false);
                mAdapter.setDiaryViewMode(viewMode);
                this.viewMode = viewMode;
                break;
            default:
                mAdapter.setAnimationLock(false);
                mAdapter.setDiaryViewMode(viewMode);
                this.viewMode = viewMode;
                break;
        }
    }

    /**
     * Tablets default to the grid (1) and phones to the list (0). In user-post mode the 0 set in
     * onActivityCreated is used. The animation lock is set after applyViewMode because that method
     * releases it.
     */
    @Override
    protected void setRecyclerLayoutManager() {
        // load from pref
        if (!isUserPostMode) {
            int defaultViewMode = DeviceUtil.isTablet(requireContext()) ? 1 : 0;
            viewMode = PrefUtils.getInt(AppDailyLife.getAppContext(), "SWITCH_SAVE_PREF", "DIARY_VIEW_TYPE", defaultViewMode);
        }

        applyViewMode(viewMode);
        mAdapter.setAnimationLock(true);
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        // Reads sortAscending, which onActivityCreated sets before calling the superclass.
        PostDataLoader loader = new RefreshablePostLoader(getContext());
        loader.setSortASC(sortAscending);
        return loader;
    }

    @Override
    public void refreshLastRecentData() {
        mRecycler.scrollToPosition(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initPostDataLoader and setRecyclerLayoutManager read these fields, so they are set ahead
        // of super.onActivityCreated.
        isUserPostMode = getArguments() != null && getArguments().getBoolean("EXTRA_IS_USER_POST_MODE");
        if (isUserPostMode) {
            viewMode = 0;
        } else {
            sortAscending = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "RECENT_DIARY_SORT_ASC_KEY");
        }

        super.onActivityCreated(savedInstanceState);
        announcementManager = new AnnouncementCardManager(getContext());
        // The MyPost ad controller reports back through onAdLoaded and onNoAdAvailable on this
        // fragment.
        mAdvertisementLoader = new AdRequestController(getActivity(), AdRequestController.AdType.MyPost);
        mAdvertisementLoader.setListener(this);

        mProgress.setVisibility(View.GONE);
    }

    /**
     * Returns true only when it has just scheduled a card. It returns false when there is no card
     * or one is already pending, though the animation lock is still set in that second case. The
     * card appears 500 ms later on the main thread, after scrolling to the top. onDataLoaded uses
     * the result to keep the empty view hidden.
     */
    private boolean tryShowAnnouncement() {
        AnnouncementItem card = announcementManager.getNextCard();
        if (card == null)
            return false;

        mAdapter.setAnimationLock(true);
        if (announcementScheduled) return false;

        announcementScheduled = true;
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delay -> showAnnouncement(card, delay));

        return true;
    }

    private void showAnnouncement(AnnouncementItem card, Long delay) throws Throwable {
        mRecycler.scrollToPosition(0);
        mAdapter.showAnnouncementCard(card);
        announcementScheduled = false;
    }

    /**
     * Every check must pass: not premium, diary switch checked, at least 5 loaded posts, and the
     * stored flag true, where a missing flag counts as false. For example, 4 posts returns false.
     */
    @Override protected boolean isAvailbleRequestAdvertisement() {
        if (UserManager.getInstance().isPremium())
            return false;
        if (!mIsDiarySwitchChecked)
            return false;
        // 포스트가 아직 다 안불러와졌거나 5개 미만이면 광고 불러오지 않는다.
        if (mPostsLoader.getPostCardList().size() < 5)
            return false;
        if (!PrefUtils.getBoolean(getContext(), "ANNOUNT_CARD_PREF",
                "REVIEW_POPUP_NEVER_SHOW_7",
                false)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces any earlier ad, so at most one is kept, and re-renders the current posts only when
     * there are some.
     */
    @Override
    public void onAdLoaded(View bannerAdView) {
        mAdvertiseCardList.clear();
        mAdvertiseCardList.add(new AdvertisementItem(bannerAdView, true));
        if (mPostsLoader.getPostCardList().size() > 0) {
            onDataLoaded(mPostsLoader.getPostCardList());
        }
    }

    @Override
    public void onNoAdAvailable() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        newPostButton = mRootView.findViewById(R.id.btn_new_post);
        syncProcessText = mRootView.findViewById(R.id.sync_process_text);
        syncProgress = mRootView.findViewById(R.id.sync_progress);
        newPostButton.setOnClickListener(view -> mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.NONE,0));

        return mRootView;
    }

    /**
     * Returns early once the fragment is detached, since the date labels need a Context. An
     * announcement is only tried when the adapter is not mid-load. The ad is inserted after
     * grouping, so at index 0 it comes before the first date header.
     */
    @Override
    public void onDataLoaded(List<? extends ListItem> data) {
        if (getContext() == null)
            return;

        mProgress.setVisibility(View.GONE);

        boolean isYearGuidePost = false;
        if (!mAdapter.isLoading())
            isYearGuidePost = tryShowAnnouncement();

        List<ListItem> groupedPost = new ArrayList<>();

        if (!isUserPostMode) {
            groupedPost.addAll(groupByDate(data));
        } else {
            groupedPost.addAll(data);
        }
        insertAdvertisement(groupedPost);

        mAdapter.onDataLoaded(groupedPost);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setLoading(false);
        // The empty view and new-post button show only for an empty list with no announcement just
        // scheduled.
        mEmptyView.setVisibility(!isYearGuidePost && groupedPost.size() == 0 ? View.VISIBLE : View.GONE);
        newPostButton.setVisibility(!isYearGuidePost && groupedPost.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the view type dialog; the user's choice comes back through onViewTypeSelected.
     */
    private void showReviewDialog() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        ViewTypeDialog chooseColorDialog = new ViewTypeDialog();
        chooseColorDialog.show(manager, ViewTypeDialog.TAG);
        chooseColorDialog.setListener(this);
    }

    /**
     * Shows the loader's shuffled posts under a single title item, with no date grouping, ad or
     * announcement. The list always holds that header, so the empty view and new-post button end
     * up hidden.
     */
    @Override
    public void onShuffleClick() {
        List<PostItem> posts = ((RefreshablePostLoader) mPostsLoader).getShuffledPostCards();
        mAdapter.setAnimationLock(false);
        mProgress.setVisibility(View.GONE);
        List<ListItem> items = new ArrayList<>();

        items.add(new DayTitleItem(true, true, viewMode, sortAscending));
        items.addAll(posts);
        mAdapter.onDataLoaded(items);
        mAdapter.setLoading(false);
        mEmptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        newPostButton.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getContext(), R.string.inShuffle,Toast.LENGTH_SHORT);
        toast.show();
        CommonUtils.logAnalyticsEvent(getContext(), "click_shuffle", null);
    }

    /**
     * A total of 0 hides both the bar and the text; otherwise the text reads like "<synchronizing>
     * ( 3 / 10 )".
     */
    private void updateSyncProgress(int progress, int totalCount) {
        syncProgress.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
        syncProcessText.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);

        String progressString = getString(R.string.synchronizing) + " ( " + progress + " / " + totalCount + " )";
        syncProcessText.setText(progressString);
    }

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, which hides the progress views.
            if (intent.getAction().equals("android.intent.action.ACTION_PROGRESS_SYNC")) {
                int progress = intent.getIntExtra("EXTRA_SYNC_PROGRESS", 0);
                int totalCount = intent.getIntExtra("EXTRA_SYNC_TOTAL_COUNT", 0);
                updateSyncProgress(progress, totalCount);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver only runs while the fragment is
        // resumed.
        requireActivity().unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_PROGRESS_SYNC");
        // From Android 13 a context-registered receiver needs an export flag; this one is not
        // exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(syncReceiver, filter);
        }
    }

    /**
     * Saves the choice, updates both the field and the live loader, then reloads so the new order
     * takes effect.
     */
    @Override
    public void onSortToggled(ImageButton view, boolean asc) {
        PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "RECENT_DIARY_SORT_ASC_KEY", asc);
        sortAscending = asc;
        mPostsLoader.setSortASC(asc);
        mAdapter.setAnimationLock(false);
        requestRefresh();
    }

    @Override
    public void onViewTypeClick() {
        showReviewDialog();
    }

    @Override
    public void requestRefresh() {
        // Refreshes are ignored while the data load lock is held.
        if (mIsDataLoadLock)
            return;

        super.requestRefresh();
    }

    /**
     * Applies and saves the mode, then re-renders the current posts so new DayTitleItems carry the
     * new viewMode.
     */
    @Override public void onViewTypeSelected(int type) {
        applyViewMode(type);
        PrefUtils.putInt(getContext(),
                "SWITCH_SAVE_PREF",
                "DIARY_VIEW_TYPE",
                type);
        onDataLoaded(mPostsLoader.getPostCardList());
    }

    @Override
    protected void generateAnnounceViewHolder(RecommendHolder holder, int position) {
        // Assumes the item at this position is an AnnouncementItem; a click on the card goes to
        // onAnnouncementAction.
        AnnouncementItem recommendItemCard = (AnnouncementItem) mAdapter.getCardItem(position);
        holder.bind((AnnouncementItem) mAdapter.getCardItem(position), (View v) -> onAnnouncementAction(recommendItemCard, v));
    }
}
