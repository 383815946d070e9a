package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.database.DiaryDatabase;
import app.feed.HashTagItem;
import app.feed.PostItem;
import app.hashtag.HashtagRange;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the user's hash tags with their post counts from the local database, ordered by name or
 * by count, and delivers them as HashTagItems. Each page asks for 50 more tags.
 */
public class HashTagPostLoader extends PostDataLoader {
    private static final int PAGE_SIZE = 50;

    private final DiaryDatabase database;
    private final List<HashTagItem> hashTagItems = new ArrayList<>();
    private boolean sortByNumber;
    private int limit = PAGE_SIZE;

    public HashTagPostLoader(Context context) {
        super(context);
        database = DiaryDatabase.getInstance();
    }

    public void setSortByNumber(boolean sortByNumber) {
        this.sortByNumber = sortByNumber;
    }

    @Override
    public void refreshData() {
        loadHashTags();
    }

    @Override
    public void requestInitialPostData() {
        limit = PAGE_SIZE;
        loadHashTags();
    }

    @Override
    public boolean requestPostDataMore(int page) {
        // A page shorter than the limit was the last one.
        if (hashTagItems.size() < limit) {
            return false;
        }
        limit = PAGE_SIZE * (page + 1);
        loadHashTags();
        return true;
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {
    }

    private void loadHashTags() {
        Observable.fromCallable(this::queryHashTags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyHashTags, e -> { e.printStackTrace(); sendResultList(); });
    }

    private List<HashtagRange> queryHashTags() {
        List<HashtagRange> tags = sortByNumber ? database.getHashTagList(limit) : database.getHashTagsByIndex(limit);
        return tags != null ? tags : new ArrayList<>();
    }

    private void applyHashTags(List<HashtagRange> tags) {
        hashTagItems.clear();
        for (HashtagRange tag : tags) {
            hashTagItems.add(new HashTagItem(tag));
        }
        sendResultList();
    }

    @Override
    void sendResultList() {
        if (mOnDataLoadListener != null) {
            mOnDataLoadListener.onDataLoaded(new ArrayList<>(hashTagItems));
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        hashTagItems.clear();
    }
}
