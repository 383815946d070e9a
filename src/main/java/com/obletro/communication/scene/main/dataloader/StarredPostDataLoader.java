/*
 * Shows the posts starred in the local diary database, most recently starred first.
 * requestInitialPostData reads them on an I/O thread, merges them into the inherited mCardDataList
 * by key and sorts the list. Completion or error then sends it on the main thread. refreshData and
 * requestPostDataMore load nothing.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.database.DiaryDatabase;
import app.feed.DiaryItem;
import app.feed.PostItem;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class StarredPostDataLoader extends PostDataLoader {

    private DiaryDatabase repository;

    public StarredPostDataLoader(Context context) {
        super(context);

        repository = DiaryDatabase.getInstance();
    }

    /**
     * Does nothing; loading happens only through requestInitialPostData.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void requestInitialPostData() {
        // No item is emitted, so consumeResult never runs. The cards reach the caller through
        // sendResultList on completion or error.
        Observable.create(emitter -> loadStarredPosts(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> consumeResult(result), error -> { error.printStackTrace(); sendResultList(); }, () -> sendResultList());
    }

    private void loadStarredPosts(ObservableEmitter emitter) throws Throwable {
        List<Post> posts = repository.getStarredPosts();
        updatePostCards(posts);
        emitter.onComplete();
    }

    private static void consumeResult(Object result) throws Throwable {
    }

    /**
     * Existing keys are replaced in place and new ones appended, so repeated loads do not
     * duplicate cards.
     */
    private void updatePostCards(List<Post> posts){
        for (Post post : posts) {
            PostItem card = new DiaryItem(post);
            int index = getIndexForKey(card.getKey());
            if (index == -1) {
                addPostCard(card);
            } else {
                replacePostCard(index, card);
            }
        }

        sortPostCard(mCardDataList);
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {
        Collections.sort(cardList, (o1, o2) -> compareByStarredTimeDesc(o1, o2));
    }

    private static int compareByStarredTimeDesc(PostItem o1, PostItem o2) {
        // The reversed arguments sort in descending order: starred times 50 and 80 order as 80,
        // then 50.
        return Integer.compare(o2.getPost().starredTime, o1.getPost().starredTime);
    }


    @Override
    public boolean requestPostDataMore(int unitTime) {
        return false;
    }
}
