/*
 * Builds a recent-posts feed from Firebase Realtime Database posts stored under country code and
 * year-month keys, ordered by the "iu" child. The first page takes 15 entries, and later pages
 * take 60 times depth. Posts without an image are dropped, and subscribe-only posts are kept only
 * for their author or for users the current user follows. Kept posts are merged by key and sorted
 * newest first. When a result falls short, the loader walks back month by month for the missing
 * count, and three empty months stop the walk.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.Collections;
import java.util.List;

import login2.FirebaseAuthHelper;

import app.user.UserManager;

import app.feed.PostItem;

import app.util.DeviceUtil;
import app.util.Logger;
import app.util.CommonUtils;
import app.util.PrefUtils;

public class RecentPostDataLoader extends PostDataLoader implements ValueEventListener {
    private static final String TAG = "x0";
    public RecentPostDataLoader(Context context) {
        super(context);
    }

    /**
     * Descending by timeStamp. For example, 300 against 150 returns -1, so the 300 post is shown
     * first.
     */
    private static int compareByTimeStampDesc(PostItem p1, PostItem p2) {
        return p1.getPost().timeStamp > p2.getPost().timeStamp ? -1
                : (p1.getPost().timeStamp < p2.getPost().timeStamp ? 1 : 0);
    }

    @Override
    public void cleanup() {
        if (mQuery != null) {
            mQuery.removeEventListener(this);
        }
        mCardDataList.clear();
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference db, int expectedCount) {
        //이전 데이터가 없으면 이전의 월의 키를 가져온다.
        String key = CommonUtils.getPreviousMonthKey(mBeforeTimeFormat);

        // Saving the previous-month key makes later next-page queries read from that month as
        // well.
        mBeforeTimeFormat = key;
        mExpectedReqPostCount = expectedCount;
        return db.child(FbDBTable.T_POSTS)
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .child(mBeforeTimeFormat)
                .orderByChild("iu")
                .limitToLast(mExpectedReqPostCount);
    }

    @Override
    Query getFirstQuery(DatabaseReference db) {
        mBeforeTimeFormat = DeviceUtil.getYearMonthNow();
        // A first query always resets to the current month and expects 15 posts.
        mExpectedReqPostCount = 15;
        return db.child(FbDBTable.T_POSTS)
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .child(mBeforeTimeFormat)
                .orderByChild("iu")
                .limitToLast(mExpectedReqPostCount);
    }

    @Override
    Query getNextQuery(DatabaseReference db, int depth, int pinnedPos) {
        // For example, depth 3 re-requests the last 180 entries of the current month key, and
        // overlaps are merged by key.
        mExpectedReqPostCount = 60 * depth;
        return db.child(FbDBTable.T_POSTS)
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .child(mBeforeTimeFormat)
                .orderByChild("iu")
                .limitToLast(60 * depth);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Logger.logNoop(TAG, "onCancelled - error " + error.getMessage());
        // A cancelled query still hands the existing cards to the caller.
        sendResultList();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Logger.logNoop(TAG, "onDataChange count " + snapshot.getChildrenCount());
        Iterable<DataSnapshot> list = snapshot.getChildren();
        if (list != null) {
            for (DataSnapshot sp : list) {
                PostItem postItem = new PostItem(sp);
                // TextUtils.isEmpty treats a null imageUrl as empty, so posts with a missing or
                // blank image are both skipped.
                if (TextUtils.isEmpty(postItem.getPost().imageUrl)) {
                    continue;
                }
                // A subscribe-only post survives only if the viewer wrote it or follows its
                // author.
                if (postItem.getPost().isShowSubscribeOnly
                        && !FirebaseAuthHelper.getUserId().equals(postItem.getPost().uid)
                        && !UserManager.getInstance().getFollowings().contains(postItem.getPost().uid)) {
                    continue;
                }
                int index = getIndexForKey(postItem.getKey());
                if (index == -1) {
                    addPostCard(postItem);
                } else {
                    replacePostCard(index, postItem);
                }
            }
            sortPostCard(mCardDataList);
            //결과가 비어 있으면 empty 횟수를 늘린다
            if (snapshot.getChildrenCount() == 0) {
                // Only a result with zero children increments the counter that ends the month
                // walk.
                mEmptyReqCount++;
            }
        }
        sendResultList();

        //expectedCount 보다 적게 들어오면 다시 query를 보냄
        if (snapshot.getChildrenCount() < mExpectedReqPostCount && mEmptyReqCount <= 2) {
            // Example: expected 15, received 9, so the previous month is asked for 6. The child
            // count includes posts the filters skipped, so fewer than 15 cards may remain.
            startQuery(getBeforeDataQuery(mDatabase, mExpectedReqPostCount - (int) snapshot.getChildrenCount()));
        } else {
            mExpectedReqPostCount = 0;
        }
    }

    @Override
    public void refreshData() {
        // Refresh reloads only the never-see set, resets the empty counter and restarts from the
        // current month without clearing the cards.
        mNeverSeePostSet = PrefUtils.getStringSet(mContext, "NEVER_SEE_POST_PREF", "NEVER_SEE_POST_KEY");
        mEmptyReqCount = 0;
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public void requestInitialPostData() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public boolean requestPostDataMore(int count) {
        // Paging stops once 60 cards are held.
        if (mCardDataList.size() >= 60) {
            return false;
        }

        Query query = getNextQuery(mDatabase, count, mCardDataList.size() - 1);
        if (query == null) {
            return false;
        }

        startQuery(query);
        return true;
    }

    @Override
    protected void sortPostCard(List<PostItem> list) {
        Collections.sort(list, (p1, p2) -> compareByTimeStampDesc(p1, p2));
    }

    @Override
    protected void startQuery(Query query) {
        if (query == null) {
            return;
        }
        // Swapping the stored query detaches the old listener, so one single-value listener is
        // active at a time.
        if (mQuery != null) mQuery.removeEventListener(this);
        mQuery = query;
        query.addListenerForSingleValueEvent(this);
    }


}
