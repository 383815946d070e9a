/*
 * Searches the local diary database and sends one mixed list of ListItem results. searchKeyword
 * runs loadSearchResults on an I/O thread, which picks a category, emoji or keyword mode. Post
 * matches are merged into mCardDataList on the main thread while the I/O thread waits. The emitted
 * list is stored in resultList, and completion sends it through the overridden sendResultList.
 * There is no paging, and refreshData and changeWhetherIndex rerun the search with the stored
 * keyword.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.text.TextUtils;

import app.database.DiaryDatabase;
import app.feed.CategoryItem;
import app.feed.DiaryItem;
import app.feed.HashTagItem;
import app.feed.ListItem;
import app.feed.PhotoSearchItem;
import app.feed.PostItem;
import app.hashtag.HashtagRange;
import app.memory.MemoryCategory;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Search post loader
 */
public class SearchPostDataLoader extends PostDataLoader {

    /**
     * The last searched text, which refreshData and changeWhetherIndex reuse.
     */
    private String keyword = "";
    /**
     * What sendResultList delivers. Each search result replaces it, and cleanup clears it.
     */
    private List<ListItem> resultList =  new ArrayList<>();
    /**
     * -2 is the initial value and turns category search off. Any other value takes precedence over
     * the emoji and keyword modes.
     */
    private int categoryId = -2;
    private DiaryDatabase repository;

    public SearchPostDataLoader(Context context) {
        super(context);
        repository = DiaryDatabase.getInstance();
    }

    @Override
    public void refreshData() {
        searchKeyword(keyword);
    }

    @Override
    public void requestInitialPostData() {
        // Sends the current resultList without querying; it stays empty until a search completes.
        sendResultList();
    }

    @Override
    public boolean requestPostDataMore(int page) {
        return false;
    }

    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        // loadSearchResults emits one list, which applyResultList stores on the main thread before
        // completion sends it. On error the current resultList is sent.
        Observable.create(emitter -> loadSearchResults(keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyResultList(result), error -> { error.printStackTrace(); sendResultList(); }, () -> sendResultList());
    }

    private void loadSearchResults(String keyword, ObservableEmitter emitter) throws Throwable {
        List<ListItem> cardList = new ArrayList<>();

        // The mode is chosen in order: category, then emoji filter, then keyword. The first one
        // that applies wins.
        if (categoryId != -2){
            List<Post> posts = repository.searchPostsByCategory(this.keyword, categoryId);
            mergePostCardsOnMain(posts, cardList);

        } else if (mWeatherIndex > 0){
            mergePostCardsOnMain(repository.searchPostsByEmoji(this.keyword, mWeatherIndex), cardList);

        }else if (!TextUtils.isEmpty(keyword)) {
            // Keyword mode builds the list in this order: hashtag items, categories with their
            // post counts, post cards newest first, then image posts as photo items.
            List<HashtagRange> keywords = repository.getHashTagsByKey(keyword);
            cardList.addAll(wrapKeywords(keywords));

            List<MemoryCategory> categoryList = repository.getMemoryCategoriesByName(keyword);
            for (MemoryCategory category : categoryList) {
                int count = repository.countByCategory(category.getId());
                category.setCount(count);
            }
            cardList.addAll(wrapUsers(categoryList));

            List<Post> posts = repository.searchPosts(keyword);
            mergePostCardsOnMain(posts, cardList);

            posts = repository.searchImagePosts(false, keyword);

            cardList.addAll(wrapPosts(posts));
        }
        // With no category, no emoji index and an empty keyword, an empty list is emitted.
        emitter.onNext(cardList);
        emitter.onComplete();
    }

    private void mergePostCardsOnMain(List<Post> posts, List<ListItem> cardList) {
        // Runs on the main thread while the I/O thread waits in blockingAwait, so mCardDataList
        // changes only on the main thread and cardList is filled before loadSearchResults
        // continues. Calling cleanup first makes each call start from an empty card list.
        Completable.fromAction(() -> {
            cleanup();
            updatePostCards(posts);
            cardList.addAll(mCardDataList);
        }).subscribeOn(AndroidSchedulers.mainThread()).blockingAwait();
    }

    private void applyResultList(Object result) throws Throwable {
        // Unchecked cast, which holds because loadSearchResults only emits List<ListItem>.
        this.resultList = (List<ListItem>) result;
    }

    @Override
    void sendResultList(){
        // Sends the mixed ListItem list rather than only post cards. With no listener set, nothing
        // happens.
        if (mOnDataLoadListener != null) {
            mOnDataLoadListener.onDataLoaded(resultList);
        }
    }

    private List<? extends ListItem> wrapUsers(List<MemoryCategory> searchList) {
        List<ListItem> cardList = new ArrayList<>();
        for (MemoryCategory item : searchList) {
            cardList.add(new CategoryItem(item));
        }
        return cardList;
    }

    private List<? extends ListItem> wrapKeywords(List<HashtagRange> keywords) {
        List<ListItem> cardList = new ArrayList<>();
        for (HashtagRange keyword : keywords) {
            cardList.add(new HashTagItem(keyword));
        }
        return cardList;
    }

    private List<? extends ListItem> wrapPosts(List<Post> posts) {
        List<ListItem> cardList = new ArrayList<>();
        for (Post post : posts) {
            cardList.add(new PhotoSearchItem(post));
        }
        return cardList;
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {
        Collections.sort(cardList, (o1, o2) -> compareByTimeStampDesc(o1, o2));
    }

    private static int compareByTimeStampDesc(PostItem o1, PostItem o2) {
        return (o1.getPost().timeStamp > o2.getPost().timeStamp ? -1
                : (o1.getPost().timeStamp < o2.getPost().timeStamp ? 1 : 0));
    }

    private void updatePostCards(List<Post> posts){
        for (Post post : posts) {
            PostItem card = new DiaryItem(post);
            // Upserts by key: an existing card is replaced in place and a new one is appended.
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
    public void changeWhetherIndex(int weatherIndex) {
        // Changes the emoji filter and reruns the current search. It affects results only while
        // categoryId is -2.
        this.mWeatherIndex = weatherIndex;
        searchKeyword(keyword);
    }

    @Override
    public void cleanup() {
        // Clears both lists, so a merge starts from no cards and the stored result is empty until
        // applyResultList replaces it.
        mCardDataList.clear();
        resultList.clear();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Takes effect on the next search and does not rerun the current one.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
