package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.feed.ListItem;
import app.feed.PostItem;
import app.util.PrefUtils;

/**
 * Base of the post loaders. A subclass fills mCardDataList from its source and hands the result to
 * the DataLoadListener through sendResultList(). Cards of hidden posts (NEVER_SEE_POST_PREF) and of
 * blocked users (BLOCK_USER_PREF) are never added.
 */
public abstract class PostDataLoader {
    protected Context mContext;
    protected DatabaseReference mDatabase;
    protected Query mQuery;
    protected List<PostItem> mCardDataList = new ArrayList<>();
    protected String mBeforeTimeFormat;
    protected int mExpectedReqPostCount;
    protected int mEmptyReqCount;
    protected int mWeatherIndex;
    protected boolean mIsSortASC;
    protected boolean mHasForceDataLoad;
    protected Set<String> mNeverSeePostSet;
    protected Set<String> mBlockUserSet;
    protected DataLoadListener mOnDataLoadListener;
    protected DataLoadFailListener mOnDataLoadFailListener;

    public PostDataLoader(Context context) {
        mContext = context;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mNeverSeePostSet = PrefUtils.getStringSet(context, "NEVER_SEE_POST_PREF", "NEVER_SEE_POST_KEY");
        mBlockUserSet = PrefUtils.getStringSet(context, "BLOCK_USER_PREF", "BLOCK_USER_KEY");
    }

    public abstract void refreshData();

    public abstract void requestInitialPostData();

    public abstract boolean requestPostDataMore(int page);

    protected abstract void sortPostCard(List<PostItem> cardList);

    public void cleanup() {
        mCardDataList.clear();
        mEmptyReqCount = 0;
        mHasForceDataLoad = false;
    }

    protected void startQuery(Query query) {
        mQuery = query;
    }

    Query getFirstQuery(DatabaseReference ref) {
        return null;
    }

    Query getNextQuery(DatabaseReference ref, int depth, int pos) {
        return null;
    }

    Query getBeforeDataQuery(DatabaseReference ref, int expectedCount) {
        return null;
    }

    void sendResultList() {
        if (mOnDataLoadListener != null) {
            mOnDataLoadListener.onDataLoaded(new ArrayList<>(mCardDataList));
        }
    }

    public void changeEmojiValue(int weatherIndex, int emojiCode, int value) {
        mWeatherIndex = weatherIndex;
    }

    public void changeWhetherIndex(int weatherIndex) {
        mWeatherIndex = weatherIndex;
    }

    public List<PostItem> getPostDetailCardList() {
        return mCardDataList;
    }

    public List<PostItem> getPostCardList() {
        return mCardDataList;
    }

    int getIndexForKey(String key) {
        for (int i = 0; i < mCardDataList.size(); i++) {
            if (key != null && key.equals(mCardDataList.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    void addPostCard(PostItem card) {
        Post post = card.getPost();
        if (post != null && (mNeverSeePostSet.contains(post.key) || (post.uid != null && mBlockUserSet.contains(post.uid)))) {
            return;
        }
        mCardDataList.add(card);
    }

    void replacePostCard(int index, PostItem card) {
        mCardDataList.set(index, card);
    }

    public void deletePost(Post post) {
        int index = getIndexForKey(post.key);
        if (index != -1) {
            mCardDataList.remove(index);
        }
    }

    public void refreshTargetRecentData(Post post) {
        int index = getIndexForKey(post.key);
        if (index != -1) {
            mCardDataList.get(index).setPost(post);
            sendResultList();
        }
    }

    public void setSortASC(boolean sortASC) {
        mIsSortASC = sortASC;
    }

    public void setOnDataChangeListner(DataLoadListener listener) {
        mOnDataLoadListener = listener;
    }

    public void setOnDataLoadFailListener(DataLoadFailListener listener) {
        mOnDataLoadFailListener = listener;
    }

    public interface DataLoadListener {
        void onDataLoaded(List<? extends ListItem> itemList);
    }

    public interface DataLoadFailListener {
        void onDataLoadFailed(DatabaseError error);
    }
}
