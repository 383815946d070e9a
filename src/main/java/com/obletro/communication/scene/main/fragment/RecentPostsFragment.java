/*
 * Builds the recent-post feed from a main loader plus three section loaders (following,
 * random-time and random). It splices section cards and up to four banner ads into fixed
 * positions. Each refresh requests ads again, and while the first request is pending
 * mIsDataLockByAd holds back non-empty results until an ad loads, none is available or a 7-second
 * timer fires. The middle and bottom loaders are first requested when loadNextData receives 1 and
 * 2.
 */
package com.obletro.communication.scene.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.dataloader.RandomPostDataLoader;
import com.obletro.communication.scene.main.dataloader.RandomTimePostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RecentPostDataLoader;
import com.obletro.communication.scene.main.dataloader.FollowingPostDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.ads.AdRequestController;

import app.feed.AdvertisementItem;
import app.feed.ListItem;
import app.feed.LikedPostsItem;
import app.feed.OldPopulatePostsItem;
import app.feed.PostItem;
import app.feed.RecommendSubscribePostItem;

import app.util.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

public class RecentPostsFragment extends AbstractPostListFragment implements AdRequestController.AdListener2 {

    private FollowingPostDataLoader topPostsLoader;
    private RandomTimePostDataLoader middlePostsLoader;
    private RandomPostDataLoader bottomPostsLoader;

    /**
     * The first ad lands at 0, 1 or 2 and each later one 10 further on, for example 1, 11, 21, 31.
     */
    private int firstAdIndex = new Random().nextInt(3);
    private int secondAdIndex = firstAdIndex + 10;
    private int thirdAdIndex = secondAdIndex + 10;
    private int fourthAdIndex = thirdAdIndex + 10;

    private AdRequestController secondAdLoader;

    private Disposable adDelayDisposable;

    /**
     * Starts with the data load lock released.
     */
    public RecentPostsFragment() {
        mIsDataLoadLock = false;
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fragment_other_recent_posts;
    }

    @Override
    public String getFragmentTag() {
        return "RecentPostsFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new RecentPostDataLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setAnimationLock(true);
    }

    @Override
    protected void loadNextData(int n, int n2) {
        // Page 1 starts the middle loader and page 2 the bottom loader, before the normal paging
        // in super.
        if (n == 1) {
            middlePostsLoader.requestInitialPostData();
        } else if (n == 2) {
            bottomPostsLoader.requestInitialPostData();
        }
        super.loadNextData(n, n2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        topPostsLoader = new FollowingPostDataLoader(getContext());
        // Re-renders the main list each time the following posts change.
        topPostsLoader.setOnDataChangeListner(posts -> onTopLoaderChanged(topPostsLoader.getPostCardList()));
        topPostsLoader.requestInitialPostData();
        middlePostsLoader = new RandomTimePostDataLoader(getContext());
        bottomPostsLoader = new RandomPostDataLoader(getContext());

        boolean isRecreate = savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_RECREATE");
        initSpinner(isRecreate);
        mAdapter.setOnAdvertisementMenuClickListener(this::showAdMenuPopup);
    }

    private void onTopLoaderChanged(List<PostItem> posts) {
        onDataLoaded(mPostsLoader.getPostCardList());
    }

    /**
     * Added only when there are at least two following posts. It is placed at index 0 after the
     * ads, so every ad moves down by one.
     */
    private void insertTopSection(List<ListItem> postCardList) {
        List<PostItem> topposts = topPostsLoader.getPostCardList();
        if (topposts.size() <= 1) {
            return;
        }

        RecommendSubscribePostItem topSection = new RecommendSubscribePostItem(topposts);
        postCardList.add(0, topSection);
    }

    /**
     * Needs at least 40 items, counting ads and the top section already inserted, and goes at
     * index 39.
     */
    private void insertMiddleSection(List<ListItem> postCardList) {
        List<PostItem> middleposts = middlePostsLoader.getPostCardList();
        if (middleposts.size() <= 0 || postCardList.size() < 40) {
            return;
        }

        OldPopulatePostsItem topSection = new OldPopulatePostsItem(middleposts);
        postCardList.add(39, topSection);
    }

    /**
     * Needs at least 60 items, counting earlier insertions, and goes at index 59.
     */
    private void insertBottomSection(List<ListItem> postCardList) {
        List<PostItem> bottomPosts = bottomPostsLoader.getPostCardList();
        if (bottomPosts.size() <= 0 || postCardList.size() < 60) {
            return;
        }

        LikedPostsItem topSection = new LikedPostsItem(bottomPosts);
        postCardList.add(59, topSection);
    }

    /**
     * Ads are inserted in ascending index order into the growing list, so each index holds in the
     * final list. The fourth slot reuses the first ad card whenever any ad exists.
     */
    private void insertAdvertisements(List<ListItem> postCardList) {
        if (postCardList.size() >= firstAdIndex && mAdvertiseCardList.size() > 0) {
            ListItem item = mAdvertiseCardList.get(0);
            postCardList.add(firstAdIndex, item);
        }

        if (postCardList.size() >= secondAdIndex && mAdvertiseCardList.size() > 1) {
            ListItem item = mAdvertiseCardList.get(1);
            postCardList.add(secondAdIndex, item);
        }

        if (postCardList.size() >= thirdAdIndex && mAdvertiseCardList.size() > 2) {
            ListItem item = mAdvertiseCardList.get(2);
            postCardList.add(thirdAdIndex, item);
        }
        if (postCardList.size() >= fourthAdIndex && mAdvertiseCardList.size() > 0) {
            ListItem item = mAdvertiseCardList.get(0);
            postCardList.add(fourthAdIndex, item);
        }
    }

    /**
     * Appends the ad and releases the lock. When the third ad arrives it returns without
     * re-rendering or requesting more. With one or two ads it re-renders, then asks the second
     * controller again while it has made fewer than two requests.
     */
    @Override
    public void onAdLoaded(View bannerAdView) {
        Logger.logInfo("RecentPostsFragment", "requestAD reponse");
        mAdvertiseCardList.add(new AdvertisementItem(bannerAdView, false));

        if (mIsDataLockByAd)
            mIsDataLockByAd = false;

        if (mAdvertiseCardList.size() == 3)
            return;

        if (mPostsLoader != null && mPostsLoader.getPostCardList().size() > 0 && mAdvertiseCardList.size() <= 2) {
            onDataLoaded(mPostsLoader.getPostCardList());
        }

        // 두번 불러왔으면 그만 불러오자.
        if (secondAdLoader.getRequestCount() < 2) {
            secondAdLoader.requestAd();
        }
    }

    @Override
    public void onNoAdAvailable() {
        // Only acts while the lock is held, releasing it and showing the posts without ads.
        if (mIsDataLockByAd) {
            mIsDataLockByAd = false;
            if (mPostsLoader != null && mPostsLoader.getPostCardList().size() > 0) {
                onDataLoaded(mPostsLoader.getPostCardList());
            }
        }
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> data) {
        // Empty data still passes while locked, so an empty result is not held back.
        if (data.size() != 0 && mIsDataLockByAd) {
            return;
        }

        List<ListItem> dataList = new ArrayList<>();
        dataList.addAll(data);
        // Ads go in before the sections, so the section indices count the ads.
        insertAdvertisements(dataList);

        insertTopSection(dataList);
        insertMiddleSection(dataList);
        insertBottomSection(dataList);
        super.onDataLoaded(dataList);
    }

    @Override
    public void refreshLastRecentData() {
        // 작업 하고 있는 데이터 로더만 리프레쉬하자
        if (mPostsLoader != null) {
            mPostsLoader.refreshData();
        }
    }

    @Override
    public void refreshTargetRecentData(Post data) {
        if (mPostsLoader != null) {
            mPostsLoader.refreshTargetRecentData(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every item on resume.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending ad timer and releases the lock so a later view is not stuck waiting.
        if (adDelayDisposable != null && !adDelayDisposable.isDisposed()) {
            adDelayDisposable.dispose();
            mIsDataLockByAd = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void requestRefresh() {
        // The lock is cleared before super.requestRefresh runs; only afterwards may
        // loadAdvertisements set it again.
        mIsDataLockByAd = false;

        super.requestRefresh();
        loadAdvertisements(getActivity());
    }

    /**
     * Creates new controllers and clears old cards on every call, and disposes any earlier timer.
     * Only the main controller is requested here; the second one is requested from onAdLoaded.
     */
    public void loadAdvertisements(Activity activity) {
        mAdvertiseCardList.clear();
        mAdvertisementLoader = new AdRequestController(activity, AdRequestController.AdType.OtherPost);
        secondAdLoader = new AdRequestController(activity, AdRequestController.AdType.OtherPost2);
        if (adDelayDisposable != null) {
            adDelayDisposable.dispose();
        }
        if (isAvailbleRequestAdvertisement()) {
            mAdvertisementLoader.requestAd();
            mIsDataLockByAd = true;

            // Fallback: if no ad response comes within 7 seconds, onAdDelayElapsed shows the posts
            // without ads.
            adDelayDisposable = Observable.timer(7000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((delay) -> onAdDelayElapsed(delay));
        }
        mAdvertisementLoader.setListener(this);
        secondAdLoader.setListener(this);
    }

    private void initSpinner(boolean isRecreateActivity) {
        View parentRequestPriceSpinner = mRootView.findViewById(R.id.searchFeelingParent);
        parentRequestPriceSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if an ad response already released the lock; otherwise it releases the lock and
     * re-renders the current posts.
     */
    private void onAdDelayElapsed(Long delay) throws Throwable {
        if (mIsDataLockByAd) {
            mIsDataLockByAd = false;
            if (mPostsLoader != null) {
                onDataLoaded(mPostsLoader.getPostCardList());
            }
        }
    }
}
