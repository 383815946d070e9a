/*
 * Builds a feed from Firebase out of recent posts by each user that the signed-in user follows.
 * The first read lists the follow entries. For each entry a second single read fetches that user's
 * newest posts, sized so the total stays near a fixed budget. Each answer or cancellation of those
 * reads is counted, and when the count equals the number of follow entries the cards are sorted
 * newest first and sent. The start is delayed through a Handler, and cleanup cancels a pending
 * start and detaches the listener.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.os.Handler;

import app.feed.PostItem;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowingModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import login2.FirebaseAuthHelper;

public class SubscribingPostLoader extends PostDataLoader implements ValueEventListener {
    /**
     * Follow entries gathered by the first read. Its size is the number of per-user answers
     * awaited.
     */
    protected ArrayList<FollowingModel> followingList = new ArrayList<>();
    /**
     * Number of per-user reads that have answered or been cancelled, compared with the size of
     * followingList.
     */
    private int completedQueries;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this loader, and that thread needs one.
     */
    private Handler handler = new Handler();

    public SubscribingPostLoader(Context context) {
        super(context);
    }

    private void startFirstQuery() {
        startQuery(getFirstQuery(mDatabase));
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void requestInitialPostData() {
        // The first query starts 300 ms later. cleanup removes it if it has not run yet.
        handler.postDelayed(this::startFirstQuery, 300);
    }

    @Override
    public boolean requestPostDataMore(int token) {
        // getNextQuery returns null in this class, so this returns false without starting a read.
        Query query = getNextQuery(mDatabase, token, mCardDataList.size() - 1);
        if (query == null) {
            return false;
        }
        startQuery(query);
        return true;
    }

    @Override
    protected void sortPostCard(final List<PostItem> postGeneralItems) {
        Collections.sort(postGeneralItems, (feedItem1, feedItem2) ->
                Integer.compare(feedItem2.getPost().timeStamp, feedItem1.getPost().timeStamp));
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        completedQueries++;
        if (dataSnapshot.getChildrenCount() == 0) {
            Logger.logNoop("SubscribingPostLoader", "onDataChange data is size 0");
        } else {
            Logger.logNoop("SubscribingPostLoader", "onDataChange count" + dataSnapshot.getChildrenCount());
            Iterable<DataSnapshot> children = dataSnapshot.getChildren();
            for (DataSnapshot snapshot : children) {
                // Cards are merged by key, so a post already shown is replaced rather than added
                // again.
                PostItem diaryCard = new PostItem(snapshot);
                int index = getIndexForKey(diaryCard.getKey());
                if (index == -1) {
                    addPostCard(diaryCard);
                } else {
                    replacePostCard(index, diaryCard);
                }
            }
        }

        // results are sent once every followed user's query has answered
        if (followingList.size() == completedQueries) {
            sortPostCard(mCardDataList);
            sendResultList();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled per-user read counts like an answer, so one failure does not keep the list
        // from being sent.
        completedQueries++;
        if (followingList.size() == completedQueries) {
            sortPostCard(mCardDataList);
            sendResultList();
        }
    }


    @Override
    public void cleanup() {
        // Passing null removes every pending callback, including a delayed first query.
        handler.removeCallbacksAndMessages(null);
        if (mQuery != null) mQuery.removeEventListener(this);
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference databaseReference,
                             int token) {
        return null;
    }

    @Override
    Query getFirstQuery(DatabaseReference databaseReference) {
        // Follow entries of the signed-in user, ordered by their ts child.
        return databaseReference.child(FbDBTable.T_FOLLOWING)
                .child(FirebaseAuthHelper.getUserId())
                .orderByChild("ts");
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

        // An anonymous listener receives the follow list. The per-user reads report to this
        // loader's own onDataChange and onCancelled.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() == 0) {
                    Logger.logNoop("SubscribingPostLoader", "onDataChange data is size 0");
                    // With no follow entries no per-user read starts, so the list is sent here.
                    sendResultList();
                } else {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FollowingModel followingModel = FollowingModel.getValue(snapshot);
                        // Firebase delivers callbacks on the main thread, so this loop adds every
                        // entry before any per-user answer is counted against the size of
                        // followingList.
                        followingList.add(followingModel);
                        Collections.shuffle(followingList);
                        // totalCount is the number of followed users. The budget is 25 while that
                        // number is at most 25, and twice the number above that, shared evenly by
                        // every followed user.
                        int totalCount = (int) dataSnapshot.getChildrenCount();
                        int limitCount = 25;
                        if (totalCount > 25) {
                            limitCount = totalCount * 2;
                        }

                        // spread the post limit across all followed users
                        int limitPerUser = limitCount / totalCount;
                        if (limitPerUser == 0) {
                            limitPerUser = 1;
                        }

                        // orderByKey with limitToLast takes the entries with the highest keys
                        // under that user's posts.
                        mDatabase.child(FbDBTable.T_USER_POSTS)
                                .child(followingModel.targetUid)
                                .orderByKey()
                                .limitToLast(limitPerUser)
                                .addListenerForSingleValueEvent(SubscribingPostLoader.this);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                sendResultList();
            }
        });
    }


}
