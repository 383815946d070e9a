/*
 * Lists one user's posts from a UserPostDataLoader and, on another user's profile, mixes in one ad
 * card. Requesting an ad sets mIsDataLockByAd, which makes onDataLoaded drop non-empty lists. The
 * lock is released by onAdLoaded, onNoAdAvailable or a 7-second timer, and each of these replays
 * the loader's current list through onDataLoaded. The first stored ad card then goes in at a
 * random index from 0 to 2, clamped to the list size.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.UserPostDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.ads.AdRequestController;

import app.feed.AdvertisementItem;
import app.feed.ListItem;

import login2.FirebaseAuthHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

public class UserPostsFragment extends AbstractPostListFragment implements AdRequestController.AdListener2 {

    private String userId;
    /**
     * Insert index for the ad card: drawn from 0 to 2 on each request and lowered to the list size
     * when the list is shorter; the lowered value stays in the field.
     */
    private int adPosition = 0;
    private Disposable mAdTimerDisposable;

    private void insertAdvertisement(List<ListItem> postCardList) {
        if (mAdvertisementLoader == null) {
            return;
        }
        final int size = mAdvertiseCardList.size();
        if (size == 0 || postCardList.isEmpty()) {
            return;
        }
        // The clamp keeps add() in range: with adPosition 2 and one post, the index becomes 1 and
        // the ad goes after that post.
        if (postCardList.size() < adPosition) {
            adPosition = postCardList.size();
        }
        // Only the first stored card is ever inserted, whatever later onAdLoaded calls add.
        final AdvertisementItem advertisementItem = mAdvertiseCardList.get(0);
        postCardList.add(adPosition, advertisementItem);
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new UserPostDataLoader(getContext(), userId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("EXTRA_ARG_USER_ID", "");
        }
        if (userId == null) {
            userId = FirebaseAuthHelper.getUserId();
        }
        mSwipeRefreshLayout.setEnabled(false);
        super.onActivityCreated(savedInstanceState);

        mAdvertisementLoader = new AdRequestController(getActivity(), AdRequestController.AdType.UserProfile);
        mAdvertisementLoader.setListener(this);

        mAdapter.setOnAdvertisementMenuClickListener(this::showAdMenuPopup);

        // Ads are requested only when arguments exist and their user id differs from the signed-in
        // user; the check uses the raw argument, so a missing key compares an empty id.
        if (bundle != null && (!bundle.getString("EXTRA_ARG_USER_ID", "").equals(FirebaseAuthHelper.getUserId())) ) {
            requestAdvertisement();
        }
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    private void requestAdvertisement() {
        if (mAdvertisementLoader == null) {
            return;
        }
        Random random = new Random();
        adPosition = random.nextInt(3);
        if (isAvailbleRequestAdvertisement()) {
            mAdvertisementLoader.requestAd();
            mIsDataLockByAd = true;
            // Release the ad lock and show the posts if no ad has arrived after 7 seconds
            mAdTimerDisposable = Observable.timer(7000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                                // Acts only if neither onAdLoaded nor onNoAdAvailable has already
                                // released the lock, so the posts are not delivered twice from
                                // here.
                                if (mIsDataLockByAd) {
                                    mIsDataLockByAd = false;
                                    if (mPostsLoader != null) {
                                        onDataLoaded(mPostsLoader.getPostCardList());
                                    }
                                }
                            }
                    );
        }
    }

    @Override
    public void onAdLoaded(View adView) {
        // The ad card is kept even before posts arrive; insertAdvertisement skips empty lists,
        // so an empty list stays empty.
        mAdvertiseCardList.add(new AdvertisementItem(adView, false));
        mIsDataLockByAd = false;
        if (mPostsLoader != null) {
            onDataLoaded(mPostsLoader.getPostCardList());
        }
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> list) {
        // Empty lists pass even while locked; a non-empty list is dropped here and replayed from
        // mPostsLoader once the lock is released.
        if (list.size() != 0 && mIsDataLockByAd) {
            return;
        }

        // Copied into a new list so the ad card can be inserted without changing the list passed
        // in.
        List<ListItem> postList = new ArrayList<>();
        postList.addAll(list);
        insertAdvertisement(postList);
        super.onDataLoaded(postList);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending timer so its callback cannot call onDataLoaded after the view is gone.
        if (mAdTimerDisposable != null) {
            mAdTimerDisposable.dispose();
            mAdTimerDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getFragmentTag() {
        return "UserPostsFragment";
    }

    @Override
    public void onNoAdAvailable() {
        // Releases the lock like onAdLoaded but stores no card, so insertAdvertisement adds
        // nothing unless a card was stored earlier.
        mIsDataLockByAd = false;
        if (mPostsLoader != null) {
            onDataLoaded(mPostsLoader.getPostCardList());
        }
    }
}
