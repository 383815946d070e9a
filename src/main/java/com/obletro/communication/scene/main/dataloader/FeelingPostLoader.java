/*
 * Builds post cards from the local diary database, filtered by a weather index and an optional
 * emoji, and counts posts per emoji for a summary list. A filter change stores the index, cancels
 * any running load, clears the cards and reads posts on an io thread. The results are merged by
 * key on the main thread, sorted newest first and handed to the listener as a copy.
 * getFeelingCounts runs synchronously on the caller's thread and returns header and count entries
 * grouped by emoji category.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.util.SparseBooleanArray;

import app.database.DiaryDatabase;
import app.database.EmojiSetting;
import app.feed.DiaryItem;
import app.feed.PostItem;
import app.post.EmojiType;
import app.post.PostConstants;
import app.util.Logger;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import parcel.ParcelData;

public class FeelingPostLoader extends PostDataLoader {
    private final static String LOG_TAG = "u";

    private DiaryDatabase database = DiaryDatabase.getInstance();

    /**
     * Subscription of the load in flight. It is disposed before a new load starts, so an older
     * result cannot be merged into the freshly cleared cards.
     */
    private Disposable mReloadDisposable;

    public FeelingPostLoader(Context context) {
        super(context);
    }


    @Override
    public void changeEmojiValue(int wIndex, int emojiCode, int value) {
        mWeatherIndex = wIndex;
        reloadPostsByWeather(wIndex, emojiCode, value);
    }

    @Override
    public void changeWhetherIndex(int wIndex) {
        mWeatherIndex = wIndex;
        // Emoji code 0 makes loadFilteredPosts use the search query with only the weather filter.
        reloadPostsByWeather(wIndex, 0, 0);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void requestInitialPostData() {
    }

    @Override
    public boolean requestPostDataMore(int token) {
        return false;
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        // Sorts by timeStamp, newest first: a post at 200 comes before one at 100, and equal
        // stamps compare as 0.
        Collections.sort(postGeneralItems, (feedItem1, feedItem2) ->
                feedItem1.getPost().timeStamp > feedItem2.getPost().timeStamp ? -1
                        : (feedItem1.getPost().timeStamp < feedItem2.getPost().timeStamp ? 1 : 0));
    }

    @Override
    void sendResultList() {
        // A new list is passed so that the listener does not hold the list that cleanup clears on
        // the next reload.
        ArrayList cardDataList = new ArrayList();
        cardDataList.addAll(mCardDataList);
        if (mOnDataLoadListener != null) {
            mOnDataLoadListener.onDataLoaded(cardDataList);
        }
    }

    @Override
    public void cleanup() {
        mCardDataList.clear();

    }

    public void reloadPostsByWeather(int filter, int emojiValue, int value) {
        if (mReloadDisposable != null) {
            mReloadDisposable.dispose();
        }
        cleanup();
        // onNext merges the posts and onComplete sends the list. On failure the list is sent as it
        // stands after the cleanup above.
        mReloadDisposable = Observable.<List<Post>>create(emitter ->
                loadFilteredPosts(emojiValue, filter, value, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diaries -> applyPosts(diaries),
                        throwable -> {
                            throwable.printStackTrace();
                            sendResultList();
                        },
                        this::sendResultList);

    }

    private void loadFilteredPosts(int emojiCode, int filter, int value, Emitter emitter) throws Throwable {
        List<Post> diaries;
        // Code 0 runs the search query with only the filter. Any other code runs the month query,
        // which also gets value.
        if (emojiCode == 0) {
            diaries = database.searchPostsByEmoji("", filter);
        } else {
            diaries = database.getPostsByEmojiMonth(filter, emojiCode, value);
        }

        emitter.onNext(diaries);
        emitter.onComplete();

    }


    /**
     * Each post becomes a card that replaces any card with the same key, so a post returned twice
     * appears once.
     */
    private void applyPosts(List<Post> posts) {
        for (Post post : posts) {
            DiaryItem item = new DiaryItem(post);
            int index = getIndexForKey(item.getKey());
            if (index == -1) {
                addPostCard(item);
            } else {
                replacePostCard(index, item);
            }
        }
        sortPostCard(mCardDataList);
    }

    public List<ParcelData> getFeelingCounts(int year, int month) {
        long startTime = System.currentTimeMillis();
        // Maps each emoji code to its hidden flag. SparseBooleanArray.get returns false for a code
        // with no setting, so such emojis are shown.
        SparseBooleanArray map = new SparseBooleanArray();
        List<EmojiSetting> layoutEntities = database.getLayouts();
        if (layoutEntities != null) {
            for (EmojiSetting layoutEntity : layoutEntities) {
                map.put(layoutEntity.getValue(), layoutEntity.isHide());
            }
        }

        List<ParcelData> feelingCounts = new ArrayList<>();
        int prevCategory = 0;
        // Starts at index 1 of emojiTypes, so entry 0 is never counted, and the loop runs length
        // minus 1 times.
        for (int i = 0; i < PostConstants.emojiTypes.length - 1; i++) {
            EmojiType emojiType = PostConstants.emojiTypes[i + 1];
            if (map.get(emojiType.getCode())) {
                continue;
            }

            ParcelData data = new ParcelData();

            data.payload = emojiType;
            // The ParcelData fields are reused: width holds the emoji code, height the post count
            // and count the drawable resource id.
            data.width = emojiType.getCode();
            // A year of 0 counts posts across all time. Any other year limits the count to that
            // year and month.
            data.height = year != 0 ?
                    (database.countByEmojiMonth(emojiType.getCode(), year, month)) :
                    (database.countByEmoji(emojiType.getCode()));
            data.count = emojiType.getResId();


            // Emojis with no posts are dropped before the header check, so a category whose emojis
            // all count 0 gets no header.
            if (data.height == 0) {
                continue;
            }

            // a header entry starts each new category
            if (prevCategory != emojiType.getCategory()) {
                String category = emojiType.getCategoryName();
                ParcelData parcelData = new ParcelData();
                parcelData.label = category;
                feelingCounts.add(parcelData);
                // prevCategory starts at 0, so categories 1, 1, 2 give header, item, item, header,
                // item. A leading category numbered 0 gets no header.
                prevCategory = emojiType.getCategory();
            }
            feelingCounts.add(data);
        }

        Logger.logNoop(LOG_TAG, "loadFeelingCount time : " + (System.currentTimeMillis() - startTime));
        return feelingCounts;

    }

}
