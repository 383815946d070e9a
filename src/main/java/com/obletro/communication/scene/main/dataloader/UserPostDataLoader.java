/*
 * Pages backward through one user's posts, stored in the user-posts table and ordered by the "ts"
 * timestamp in seconds. The first page is the latest 10 stamped before now. Each later page ends
 * one second before the oldest card, because after every merge the list is sorted newest first and
 * the last card is the oldest. The initial load is delayed 300 ms through a Handler, and cleanup
 * cancels it. If a page returns five or more posts but the list stays empty after visibility
 * filtering, one larger page is forced, and mHasForceDataLoad allows this only once.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.Collections;
import java.util.List;

import login2.FirebaseAuthHelper;

import app.user.UserManager;

import app.feed.PostItem;

import app.util.Logger;

public class UserPostDataLoader extends PostDataLoader implements ValueEventListener {
    private static final String TAG = "z1";

    String userId;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this loader.
     */
    Handler handler;

    public UserPostDataLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
        handler = new Handler();
    }

    private void loadFirstPage() {
        startQuery(getFirstQuery(mDatabase));
    }

    private static int compareByTimeStampDesc(PostItem p1, PostItem p2) {
        // Swapping the arguments to Integer.compare gives descending order, so the newest
        // timestamp comes first.
        return Integer.compare(p2.getPost().timeStamp, p1.getPost().timeStamp);
    }
    @Override
    public void cleanup() {
        super.cleanup();
        // Removes a pending delayed first-page load so it cannot start after cleanup.
        handler.removeCallbacksAndMessages(null);
        if (mQuery != null) {
            mQuery.removeEventListener(this);
        }
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference db, int expectedCount) {
        // Returning null makes startQuery do nothing, so this loader never walks back through
        // months.
        return null;
    }

    @Override
    Query getFirstQuery(DatabaseReference db) {
        int now = (int)(System.currentTimeMillis()/1000);
        return db.child(FbDBTable.T_USER_POSTS)
                .child(userId)
                .orderByChild("ts")
                .endAt(now - 1)
                .limitToLast(10);
    }

    @Override
    Query getNextQuery(DatabaseReference db, int depth, int pinnedPos) {
        int startTime;
        // A pinnedPos of -1 means the list is empty, so paging starts from the current time.
        if (pinnedPos == -1) {
            startTime = (int) (System.currentTimeMillis() / 1000);
        } else {
            // For example, an oldest card stamped 1000 leads to endAt(999), which fetches only
            // strictly older posts.
            startTime = mCardDataList.get(pinnedPos).getPost().timeStamp;
        }

        // Depth -1 is the forced load and takes 50 posts; any other depth takes 20.
        int requestPerCount = depth == -1 ? 50 : 20;
        return db.child(FbDBTable.T_USER_POSTS)
                .child(userId)
                .orderByChild("ts")
                .endAt(startTime - 1)
                .limitToLast(requestPerCount);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Logger.logNoop(TAG, "onCancelled " + error.getMessage());
        sendResultList();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterable<DataSnapshot> list = snapshot.getChildren();
        if (list != null) {
            Logger.logNoop(TAG, "onDataChange count" + snapshot.getChildrenCount());
            for (DataSnapshot sp : list) {
                PostItem postItem = new PostItem(sp);
                Post post = postItem.getPost();
                // A subscribe-only post is hidden unless the viewer wrote it, follows its author,
                // or test mode is on.
                if (post.isShowSubscribeOnly && !FirebaseAuthHelper.getUserId().equals(post.uid)
                        && !UserManager.getInstance().getFollowings().contains(post.uid)
                        && !UserManager.getInstance().isTestMode()) {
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
        }
        sendResultList();
        // posts arrived but none were kept: force one larger load
        if (!mHasForceDataLoad && snapshot.getChildrenCount() >= 5 && mCardDataList.size() == 0) {
            requestPostDataMore(-1);
            mHasForceDataLoad = true;
        }
    }

    @Override
    public void refreshData() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public void requestInitialPostData() {
        // The first page starts 300 ms later on the handler's thread.
        handler.postDelayed(this::loadFirstPage, 300);
    }

    @Override
    public boolean requestPostDataMore(int count) {
        // The last index holds the oldest card, which anchors the next page.
        Query q = getNextQuery(mDatabase, count, mCardDataList.size() == 0 ? -1 : mCardDataList.size() - 1);
        if (q == null) {
            return false;
        }
        startQuery(q);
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
        if (mQuery != null) mQuery.removeEventListener(this);
        mQuery = query;
        query.addListenerForSingleValueEvent(this);
    }
}
