/*
 * Loads posts from the local diary database on a background IO thread and turns them into cards.
 * Each post is wrapped as a DiaryItem and merged into the shared card list by key, and the list is
 * then sorted newest first. sendResultList delivers the list on the main thread whether the load
 * completes or fails. Paging is not supported, because requestPostDataMore returns false.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.Collections;
import java.util.List;


import app.feed.DiaryItem;
import app.feed.PostItem;

import app.database.DiaryDatabase;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CachedPostDataLoader extends PostDataLoader {
    private String userId;
    private DiaryDatabase repository;
    
    public CachedPostDataLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
        this.repository = DiaryDatabase.getInstance();
    }

    /**
     * Emits no items, only completion, so delivery happens in the completion callback rather than
     * per item. Any exception thrown by the database call reaches the error callback instead.
     */
    private void fetchPosts(ObservableEmitter emitter) throws Throwable {
        List<Post> list = repository.getPostsByHashTag(userId);
        addPosts(list);
        emitter.onComplete();
    }

    /**
     * Puts a larger timeStamp first. For example, stamps 200 and 100 give -1, so the 200 post
     * sorts ahead; equal stamps give 0.
     */
    private static int compareByTimeStampDesc(PostItem p1, PostItem p2) {
        return p1.getPost().timeStamp > p2.getPost().timeStamp ? -1
                : (p1.getPost().timeStamp < p2.getPost().timeStamp ? 1 : 0);
    }

    private void addPosts(List<Post> list) {
        for (Post post : list) {
            PostItem postItem = new DiaryItem(post);
            // A post whose key is already in the list replaces its old card in place, so reloading
            // the same post never duplicates it.
            int index = getIndexForKey(postItem.getKey());
            if (index == -1) {
                addPostCard(postItem);
            } else {
                replacePostCard(index, postItem);
            }
        }
        sortPostCard(mCardDataList);
    }

    private static void onPostsLoaded(Object diaries) throws Throwable {
    }

    @Override
    public void refreshData() {
        // Clearing first makes a refresh a full reload instead of a merge into the old cards.
        mCardDataList.clear();
        requestInitialPostData();
    }

    @Override
    public void requestInitialPostData() {
        Observable.create(emitter -> CachedPostDataLoader.this.fetchPosts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> CachedPostDataLoader.onPostsLoaded(value), throwable -> {
                    throwable.printStackTrace();
                    // Failures still deliver whatever cards are already in the list.
                    sendResultList();
                }, () -> {
                    sendResultList();
                });
    }

    @Override
    public boolean requestPostDataMore(int count) {
        return false;
    }

    @Override
    protected void sortPostCard(List<PostItem> list) {
        Collections.sort(list, (p1, p2) -> compareByTimeStampDesc(p1, p2));
    }
}
