/*
 * Pages diary posts out of the local database by timestamp and keeps pinned posts ahead of the
 * rest. A cursor holds the timestamp that the next page reads from. The first load and a refresh
 * set it next to the database's edge timestamp, and each merge moves it to the last sorted card.
 * Reads run on an io thread, while merging, sorting and sending run on the main thread.
 * getShuffledPostCards bypasses this and fills the cards synchronously in random order.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.database.DiaryDatabase;
import app.feed.DiaryItem;
import app.feed.PostItem;
import app.util.Logger;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RefreshablePostLoader extends PostDataLoader {
    private final static String LOG_TAG = "p";

    /**
     * Timestamp passed to getPostsAfter. It is set before the first read and before a refresh
     * read, then moved by applyPosts to the last card's timeStamp.
     */
    private int cursor;
    private final DiaryDatabase database;

    public RefreshablePostLoader(Context context) {
        super(context);
        database = DiaryDatabase.getInstance();
    }

    @Override
    public void refreshData() {
        // Read before cleanup empties the cards, so a refresh reloads one more post than was
        // shown: 30 cards give a limit of 31.
        int limit = mCardDataList.size() + 1;
        cleanup();
        if (mIsSortASC) {
            // Ascending order starts one below getTimeStampEdge(true), and descending order starts
            // one above getTimeStampEdge(false). An edge of 1000 gives 999 or 1001.
            cursor = database.getTimeStampEdge(true) - 1;
        } else {
            cursor = database.getTimeStampEdge(false) + 1;
        }
        // The posts are read on an io thread and applied on the main thread, which alone changes
        // the cards. The list is sent from the completion callback; a failed load sends the list
        // as it stands.
        Observable.<List<Post>>create(postRefreshEmitter ->
                refreshPosts(limit, postRefreshEmitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onRefreshDone(o),
                        e -> { e.printStackTrace(); sendResultList(); },
                        this::sendResultList);
    }

    private void refreshPosts(int limit, Emitter postRefreshEmitter) throws Throwable {
        long startTime = System.currentTimeMillis();
        List<Post> diaries = database.getPostsAfter(cursor, limit, mIsSortASC);
        // Pinned posts are added to the page. applyPosts merges by key, so a pinned post that is
        // also in the page ends up as one card.
        diaries.addAll(database.getPinnedPosts());
        postRefreshEmitter.onNext(diaries);
        postRefreshEmitter.onComplete();
        Logger.logNoop(LOG_TAG, "refreshData end time : " + (System.currentTimeMillis() - startTime));
    }


    @Override
    public void requestInitialPostData() {
        // Same pipeline as the refresh: the posts are merged on the main thread, then the list is
        // sent on completion or failure.
        Observable.<List<Post>>create(emitter ->
                loadInitialPosts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onInitialDone(o),
                        e -> { e.printStackTrace(); sendResultList(); },
                        this::sendResultList);
    }

    private void loadInitialPosts(Emitter emitter) throws Throwable {
        if (mIsSortASC) {
            cursor = database.getTimeStampEdge(true) - 1;
        } else {
            cursor = database.getTimeStampEdge(false) + 1;
        }
        // The first page holds up to 50 posts after the cursor, plus every pinned post.
        List<Post> diaries = database.getPostsAfter(cursor, 50, mIsSortASC);
        diaries.addAll(database.getPinnedPosts());
        emitter.onNext(diaries);
        emitter.onComplete();
    }

    @Override
    public boolean requestPostDataMore(int token) {
        Logger.logNoop(LOG_TAG, "requestPostDataMore ");
        // Stops when the cards already number at least the database's post count, for example 120
        // posts and 120 cards.
        if (database.getPostCount() <= mCardDataList.size()) {
            return false;
        }
        Observable.<List<Post>>create(emitter ->
                loadMorePosts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onMoreDone(o),
                        e -> { e.printStackTrace(); sendResultList(); },
                        this::sendResultList);
        return true;
    }

    private void loadMorePosts(Emitter emitter) throws Throwable {
        // Pages of up to 100 posts continue from the cursor left by the last merge. Pinned posts
        // are not read again.
        List<Post> diaries = database.getPostsAfter(cursor, 100, mIsSortASC);
        emitter.onNext(diaries);
        emitter.onComplete();
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        // In both orders pinned cards come first. Within the pinned and the unpinned group,
        // timeStamp runs ascending or descending as mIsSortASC says.
        if (mIsSortASC) {
            Collections.sort(postGeneralItems, (feedItem1, feedItem2) -> {
                if ((feedItem1.getPost().isPin && feedItem2.getPost().isPin) ||
                        (!feedItem1.getPost().isPin && !feedItem2.getPost().isPin)) {
                    return Integer.compare(feedItem1.getPost().timeStamp, feedItem2.getPost().timeStamp);
                } else {
                    return feedItem1.getPost().isPin ? -1 : 1;
                }
            });
        } else {
            Collections.sort(postGeneralItems, (feedItem1, feedItem2) -> {
                if ((feedItem1.getPost().isPin && feedItem2.getPost().isPin) ||
                        (!feedItem1.getPost().isPin && !feedItem2.getPost().isPin)) {
                    return Integer.compare(feedItem2.getPost().timeStamp, feedItem1.getPost().timeStamp);
                } else {
                    return feedItem1.getPost().isPin ? -1 : 1;
                }
            });
        }
    }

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
        if (mCardDataList.size() != 0) {
            // After sorting, the last card lies furthest along the order, so the next page
            // continues from its timestamp. Descending cards 900, 700, 500 set the cursor to 500.
            // Because pinned cards sort first, this card is unpinned whenever any unpinned card
            // exists.
            cursor = mCardDataList.get(mCardDataList.size() - 1).getPost().timeStamp;
        }
    }

    private void onRefreshDone(List<Post> diaries) throws Throwable {
        applyPosts(diaries);
    }

    private void onInitialDone(List<Post> diaries) throws Throwable {
        applyPosts(diaries);
    }

    private void onMoreDone(List<Post> diaries) throws Throwable {
        applyPosts(diaries);
    }

    /**
     * Runs synchronously on the caller's thread and replaces every card with all posts in random
     * order. It returns mCardDataList itself rather than a copy, and nothing is sent to the
     * listener.
     */
    public List<PostItem> getShuffledPostCards() {
        mCardDataList.clear();
        List<Post> posts = database.getAllPosts();
        Collections.shuffle(posts);
        for (Post post : posts) {
            DiaryItem item = new DiaryItem(post);
            mCardDataList.add(item);
        }
        return mCardDataList;
    }
}
