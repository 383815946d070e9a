/*
 * Lists one user's image posts from Firebase in pages. The first read takes 10 posts ordered by
 * the iu child, and paging reads the last 40 in the same order, so the second page covers the
 * first; merging by key keeps each post once. Posts without images and subscribe-only posts the
 * viewer may not see are skipped. After each answer the cards are sorted newest first and sent.
 * loadingMore and lastChildCount, both set by each answer, decide whether more posts can be
 * requested.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.feed.PostItem;
import app.user.UserManager;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.Collections;
import java.util.List;

import login2.FirebaseAuthHelper;

public class UserPostLoader extends PostDataLoader implements ValueEventListener {
    private final static String LOG_TAG = "u1";
    private String userUid;

    public UserPostLoader(Context context, String userId) {
        super(context);
        userUid = userId;
    }

    @Override
    public void refreshData() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public void requestInitialPostData() {
        startQuery(getFirstQuery(mDatabase));
    }

    /**
     * True from a paging request until its answer or cancellation arrives.
     */
    private boolean loadingMore;
    /**
     * Raw child count of the last answer, counted before posts without images are skipped. It is 0
     * until the first answer, so paging waits for that answer.
     */
    private long lastChildCount;

    @Override
    public boolean requestPostDataMore(int token) {
        // No paging while a page is loading, or while the last answer held fewer than 10 posts. 10 is
        // the size of the first query's page.
        if (loadingMore || lastChildCount < 10) return false;

        Query query = getNextQuery(mDatabase, token, mCardDataList.size() - 1);
        if (query == null) {
            return false;
        }

        startQuery(query);
        loadingMore = true;
        return true;
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        // Newest timeStamp first; equal stamps compare as 0.
        Collections.sort(postGeneralItems, (feedItem1, feedItem2) ->
                feedItem1.getPost().timeStamp > feedItem2.getPost().timeStamp ? -1
                        : (feedItem1.getPost().timeStamp < feedItem2.getPost().timeStamp ? 1 : 0));
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
        if (children != null) {
            Logger.logNoop(LOG_TAG, "onDataChange count" + dataSnapshot.getChildrenCount());
            lastChildCount = dataSnapshot.getChildrenCount();
            for (DataSnapshot snapshot : children) {
                PostItem diaryCard = new PostItem(snapshot);
                // Posts with an empty image list are not shown, though they still count toward
                // lastChildCount.
                if (diaryCard.getPost().imageUrlList.size() == 0) {
                    continue;
                }

                Post post = diaryCard.getPost();
                // A subscribe-only post stays only for its author or for a follower of the author.
                if(post.isShowSubscribeOnly) {
                    if(!FirebaseAuthHelper.getUserId().equals(post.uid) &&
                            !UserManager.getInstance().getFollowings().contains(post.uid)) {
                        // hide subscribe only posts
                        continue;
                    }
                }

                int index = getIndexForKey(diaryCard.getKey());
                if (index == -1) {
                    addPostCard(diaryCard);
                } else {
                    replacePostCard(index, diaryCard);
                }
            }

            sortPostCard(mCardDataList);
        }

        // Cleared on every answer so that a later page can be requested.
        loadingMore = false;
        sendResultList();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loadingMore = false;
        sendResultList();
    }

    @Override
    public void cleanup() {
        // Only detaches the listener; the cards are kept.
        if (mQuery != null) mQuery.removeEventListener(this);
    }

    @Override
    Query getFirstQuery(DatabaseReference databaseReference) {
        // The last 10 in iu order are the posts with the highest iu values.
        return databaseReference
                .child(FbDBTable.T_USER_POSTS)
                .child(userUid)
                .orderByChild("iu")
                .limitToLast(10);
    }

    @Override
    Query getNextQuery(DatabaseReference databaseReference,
                       int token,
                       int currentIndex) {
        // Uses the same ordering as the first query with a larger limit, so the answer re-reads
        // the first page's posts and adds up to 30 more.
        return databaseReference.child(FbDBTable.T_USER_POSTS)
                .child(userUid)
                .orderByChild("iu")
                .limitToLast(40);
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference databaseReference,
                             int token) {
        return null;
    }

    @Override
    protected void startQuery(Query query) {
        if (query == null) return;
        // Detaching the previous query keeps a single query listening.
        if (mQuery != null) mQuery.removeEventListener(this);
        mQuery = query;
        query.addListenerForSingleValueEvent(this);
    }

}
