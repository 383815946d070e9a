/*
 * Loads the signed-in user's scrapped posts in two stages. startQuery reads a page of scrap
 * entries, sorts them newest first and appends them to scraps. It fires one lookup per entry for
 * the post under the post table by country and year-month, and each lookup answers in this class's
 * own onDataChange or onCancelled. completedCount counts those answers, and the list is sent when
 * the count equals scraps.size(). Both values keep growing across pages until refreshData.
 * requestPostDataMore pages backward from the last stored scrap.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.feed.PostItem;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.ScrapModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import login2.FirebaseAuthHelper;

public class ScrapPostDataLoader extends PostDataLoader implements ValueEventListener{
    private static final String TAG = UserPostDataLoader.class.getSimpleName();
    /**
     * Holds the scrap entries of every page since the last refresh. Its size is the number of post
     * lookups the completion check waits for.
     */
    private ArrayList<ScrapModel> scraps = new ArrayList<>();
    private int completedCount;

    public ScrapPostDataLoader(Context context) {
        super(context);
    }

    @Override
    public void cleanup() {
        // Only the listener on mQuery is removed. The single-value lookups fired by startQuery are
        // not tracked here.
        if(mQuery != null) {
            mQuery.removeEventListener(this);
        }
    }

    @Override
    Query getFirstQuery(DatabaseReference ref) {
        int now = (int)(System.currentTimeMillis()/1000);
        // The scrap list lives under the signed-in user's id and the device's country code. The
        // ten entries with the highest ts up to one second before now are taken.
        return ref.child(FbDBTable.T_SCRAP)
                .child(FirebaseAuthHelper.getUserId())
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .orderByChild("ts")
                .endAt(now - 1)
                .limitToLast(10);
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference ref, int unitTime) {
        return null;
    }


    /**
     * Firebase query for next data
     * @param ref
     * @param unitTime
     * @param pos
     * @return
     */
    @Override
    Query getNextQuery(DatabaseReference ref, int unitTime, int pos) {

        // pos must index into scraps. An empty scrap list is not queried, as get would throw. The
        // next page holds up to 20 entries strictly older than that scrap.
        int lastTimeStamp = scraps.get(pos).timeStamp;
        return ref.child(FbDBTable.T_SCRAP)
                .child(FirebaseAuthHelper.getUserId())
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .orderByChild("ts")
                .endAt(lastTimeStamp - 1)
                .limitToLast(20);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed lookup still counts as answered, so one error does not stop the list from being
        // sent.
        completedCount++;
        if (scraps.size() == completedCount)
            sendResultList();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        PostItem card;
        completedCount++;
        if (dataSnapshot.getChildrenCount() == 0) {
            Logger.logNoop(TAG, "onDataChange data is size 0");
        } else {
            Iterable<DataSnapshot> snapshot = dataSnapshot.getChildren();
            // An equalTo query on the key returns a parent snapshot, and only its first child, the
            // matching post, becomes a card.
            DataSnapshot child = snapshot.iterator().next();
            card = new PostItem(child);
            card.updateDistance();
            int index = getIndexForKey(card.getKey());
            if (index == -1) {
                addPostCard(card);
            } else {
                replacePostCard(index, card);
            }
        }
        // With 10 scraps, the tenth answer, success or failure, triggers the send. After a second
        // page of 20 the send comes at the 30th answer.
        if (scraps.size() == completedCount)
            sendResultList();

    }

    @Override
    public boolean requestPostDataMore(int unitTime) {
        // The oldest loaded scrap is the cursor. With none loaded there is nothing to page from,
        // so false tells the caller that no request was made.
        Query firstQuery = scraps.isEmpty() ? null : getNextQuery(mDatabase, unitTime, scraps.size() - 1);
        if (firstQuery == null) {
            return false;
        }
        startQuery(firstQuery);
        return true;
    }

    @Override
    public void refreshData() {
        // Unlike requestInitialPostData, this also clears scraps and completedCount, so the
        // completion check counts only this load's lookups.
        Query firstQuery = getFirstQuery(mDatabase);
        startQuery(firstQuery);
        completedCount = 0;
        scraps.clear();
    }

    @Override
    public void requestInitialPostData() {
        // Keeps the existing scraps and answer count.
        Query firstQuery = getFirstQuery(mDatabase);
        startQuery(firstQuery);
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {

    }

    @Override
    protected void startQuery(Query query) {
        if (query==null) return;
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            private int compareByTimeStampDesc(ScrapModel o1, ScrapModel o2) {
                // The reversed arguments give descending order: scraps with ts 300 and 200 sort as
                // 300, then 200.
                return Integer.compare(o2.timeStamp, o1.timeStamp);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Iterable<DataSnapshot> scrapsBunch = snapshot.getChildren();

                if (scrapsBunch != null) {
                    Logger.logNoop(TAG, "onDataChange count" + snapshot.getChildrenCount());

                    ArrayList<ScrapModel> cards = new ArrayList<>();
                    for (DataSnapshot data : scrapsBunch) {
                        ScrapModel card = ScrapModel.getValue(data);
                        cards.add(card);
                    }

                    //sort
                    Collections.sort(cards,
                            (o1, o2) -> compareByTimeStampDesc(o1, o2));

                    for (ScrapModel card : cards) {
                        // The year-month bucket is derived from the post key itself, not from the
                        // scrap's ts.
                        String timeFormat = CommonUtils.formatDateTime(card.postKey);
                        mDatabase.child(FbDBTable.T_POSTS).child(DeviceUtil.getSystemCountryCode(mContext)).child(timeFormat)
                                .orderByKey().equalTo(card.postKey).addListenerForSingleValueEvent(ScrapPostDataLoader.this);
                    }

                    // Appended after the lookups are fired. The completion check compares its
                    // answer count against this total.
                    scraps.addAll(cards);

                    // An empty page means no lookups will answer, so the list is sent here.
                    if (snapshot.getChildrenCount() == 0){
                        sendResultList();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed scrap read fires no lookups, so the current list is sent directly.
                sendResultList();
            }
        });
    }

}
