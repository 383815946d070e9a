/*
 * Shows one user's posts from Firebase, ranked by like count. Each query is read once. The answer
 * is merged into the cards by key, posts limited to subscribers are dropped for viewers who are
 * neither the author nor a follower, and the list is sorted and sent to the listener. Refresh and
 * initial load run the same first query, and paging stops at once because getNextQuery returns
 * null.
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

public class LikeCountPostLoader extends PostDataLoader implements ValueEventListener {
    private final static String LOG_TAG = PostDataLoader.class.getSimpleName();
    /**
     * Id of the user whose posts are listed. It selects the child node under the user-posts table.
     */
    String userUid;

    public LikeCountPostLoader(Context context, String userUid) {
        super(context);
        this.userUid = userUid;
    }

    @Override
    public void refreshData() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public void requestInitialPostData() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public boolean requestPostDataMore(int token) {
        // Returns false when the list is empty, and also when getNextQuery gives null, which it
        // always does in this class.
        if (mCardDataList.size() == 0) return false;
        Query query = getNextQuery(mDatabase, token, mCardDataList.size() - 1);
        if (query == null) {
            return false;
        }

        startQuery(query);
        return true;
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        // Most likes come first, and ties go newest first. Likes of 5 and 3 order as 5, 3, and two
        // posts with 4 likes order by timeStamp descending.
        Collections.sort(postGeneralItems, (feedItem1, feedItem2) -> {
            if (feedItem1.getPost().likeCount == feedItem2.getPost().likeCount) {
                return Integer.compare(feedItem2.getPost().timeStamp, feedItem1.getPost().timeStamp);
            } else {
                return feedItem1.getPost().likeCount <= feedItem2.getPost().likeCount ? 1 : -1;
            }
        });
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
        if (children != null) {
            Logger.logNoop(LOG_TAG, "onDataChange count" + dataSnapshot.getChildrenCount());
            for (DataSnapshot snapshot : children) {
                PostItem diaryCard = new PostItem(snapshot);
                Post post = diaryCard.getPost();
                // A subscribe-only post stays when the viewer wrote it or follows its author.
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

        // The list is sent even when the snapshot has no children, so the listener hears back for
        // every answer.
        sendResultList();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read sends the cards unchanged.
        sendResultList();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (mQuery != null) mQuery.removeEventListener(this);
    }

    @Override
    Query getFirstQuery(DatabaseReference databaseReference) {
        // Ordering by the lc child and keeping the last 15 gives the 15 posts with the highest lc
        // values.
        return databaseReference
                .child(FbDBTable.T_USER_POSTS)
                .child(userUid)
                .orderByChild("lc")
                .limitToLast(15);
    }

    @Override
    Query getNextQuery(DatabaseReference databaseReference,
                       int token,
                       int currentIndex) {
        return null;
    }

    @Override
    protected void startQuery(Query query) {
        if (query == null) return;
        // The previous query is detached before the new single read is registered, so only one
        // query holds this listener.
        if (mQuery != null) mQuery.removeEventListener(this);
        mQuery = query;
        query.addListenerForSingleValueEvent(this);
    }

}
