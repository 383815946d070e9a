/*
 * Builds a feed from entries picked in the local database, each naming a user and a post. Each
 * post's full data is fetched from the user-posts table with this loader as the listener.
 * completedCount counts the answers against pendingItems, which grows with every batch, and the
 * list is sent when the two match. The time of a batch's last entry becomes the cursor for the
 * next page of ten.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;
import android.os.Handler;

import app.feed.PostItem;
import app.database.DiaryDatabase;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import parcel.DiaryItem;

public class RandomPostDataLoader extends PostDataLoader implements ValueEventListener {

    private static final String TAG = "g0";
    /**
     * Bound to the Looper of the constructing thread, which therefore must have one. It is used
     * only to delay the empty-result send.
     */
    private Handler handler = new Handler();
    private List<DiaryItem> pendingItems = new ArrayList<>();
    private DiaryDatabase repository;

    private int completedCount;
    private int lastTimeStamp;

    public RandomPostDataLoader(Context context) {
        super(context);
        this.repository = DiaryDatabase.getInstance();

    }

    private boolean queryPostsByKeys(List<DiaryItem> items) {
        // With nothing to fetch no listener will fire, so the result is sent after 300 ms and
        // false reports that no data was requested.
        if (items.size() == 0) {
            handler.postDelayed(() -> sendResultList(), 300);
            return false;
        }
        // The last item's time becomes the paging cursor passed to getPlanPage.
        lastTimeStamp = items.get(items.size()-1).time;
        //query whole data in detail
        for (DiaryItem item : items) {
            mDatabase.child(FbDBTable.T_USER_POSTS).child(item.uid).child(item.postId).addListenerForSingleValueEvent(this);
        }
        pendingItems.addAll(items);
        return true;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        completedCount++;
        if (pendingItems.size() == completedCount)
            sendResultList();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        completedCount++;
        // The snapshot is the post node itself. Having no children means the post is absent, and
        // that still counts as answered.
        if (snapshot.getChildrenCount() == 0) {
            Logger.logNoop(TAG, "onDataChange data is size 0");
        } else {
            Logger.logNoop(TAG, "onDataChange count" + snapshot.getChildrenCount());
            PostItem card = new PostItem(snapshot);
            int index = getIndexForKey(card.getKey());
            if (index == -1) {
                addPostCard(card);
            } else {
                replacePostCard(index, card);
            }
        }
        if (pendingItems.size() == completedCount) {
            sendResultList();
        }
    }

    @Override
    public void requestInitialPostData() {
        // The first batch is six entries; later pages take ten each.
        List<DiaryItem> items = repository.getPlanList(6);
        queryPostsByKeys(items);
    }


    @Override
    public boolean requestPostDataMore(int page) {
        List<DiaryItem> items = repository.getPlanPage(lastTimeStamp, 10);
        return queryPostsByKeys(items);
    }

    /**
     * Does nothing, so a refresh keeps the current cards and cursor.
     */
    @Override
    public void refreshData() {

    }

    /**
     * Cards stay in the order their lookups answered.
     */
    @Override
    protected void sortPostCard(List<PostItem> cardList) {

    }
}
