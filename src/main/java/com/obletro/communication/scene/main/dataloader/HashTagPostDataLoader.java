/*
 * Loads the posts carrying one hashtag in two stages. startQuery reads a page of tag index
 * entries, sorts them newest first and appends them to hashTagModels. It fires one lookup per
 * entry, by country and year-month, for the post under the post table, and each lookup answers in
 * this class's own onDataChange or onCancelled. completedCount counts those answers, and the list
 * is sent once the count equals hashTagModels.size(). Neither value is reset between pages, so
 * both keep growing until refreshData. requestPostDataMore uses the last stored entry as the
 * cursor for the next, older page.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.feed.PostItem;
import app.util.DeviceUtil;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.HashTagModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HashTagPostDataLoader extends PostDataLoader implements ValueEventListener {

    private static final String TAG = UserPostDataLoader.class.getSimpleName();
    /**
     * Holds every index entry requested since the last refresh, in page order. Its size is the
     * number of lookups the completion check waits for.
     */
    private ArrayList<HashTagModel> hashTagModels = new ArrayList<>();
    private String hashTag;
    private int completedCount;

    public HashTagPostDataLoader(Context context, String hashTag) {
        super(context);
        // replace removes every '#', so "#cat" and "cat" query the same tag.
        this.hashTag = hashTag.replace("#","");
    }

    @Override
    public void cleanup() {
        // Only the listener on mQuery is removed. The single-value lookups fired by startQuery are
        // not tracked here.
        if (mQuery != null) {
            mQuery.removeEventListener(this);
        }
    }

    @Override
    Query getFirstQuery(DatabaseReference ref) {
        // now is in seconds since the epoch. endAt(now - 1) with limitToLast(10) selects the ten
        // entries with the highest ts up to one second before now.
        int now = (int) (System.currentTimeMillis() / 1000);
        return ref.child(FbDBTable.T_HASH_TAG)
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .child(hashTag)
                .orderByChild("ts")
                .endAt(now - 1)
                .limitToLast(10);
    }

    @Override
    Query getBeforeDataQuery(DatabaseReference ref, int unitTime) {
        // Hashtags have no backward query, so this yields none.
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
        // pos must index into hashTagModels. An empty tag list is not queried, as get would throw.
        // The page holds up to 20 entries strictly older than that one.
        int lastTimeStamp = hashTagModels.get(pos).timeStamp;
        return ref.child(FbDBTable.T_HASH_TAG)
                .child(DeviceUtil.getSystemCountryCode(mContext))
                .child(hashTag)
                .orderByChild("ts")
                .endAt(lastTimeStamp - 1)
                .limitToLast(20);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed lookup still counts as answered, so one error does not stop the list from being
        // sent.
        completedCount++;
        if (hashTagModels.size() == completedCount)
            sendResultList();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        completedCount++;
        if (dataSnapshot.getChildrenCount() == 0) {
            Logger.logNoop(TAG, "onDataChange data is size 0");
        } else {
            Iterable<DataSnapshot> snapshot = dataSnapshot.getChildren();
            // An equalTo query on the key returns a parent snapshot, and only its first child, the
            // matching post, is used.
            DataSnapshot child = snapshot.iterator().next();
            PostItem card = new PostItem(child);
            card.updateDistance();
            // Upserts by key: an existing card is replaced in place and a new one is appended.
            int index = getIndexForKey(card.getKey());
            if (index == -1) {
                addPostCard(card);
            } else {
                replacePostCard(index, card);
            }
        }

        // With 10 entries, the tenth answer, success or failure, triggers the send. After a second
        // page of 20 the send comes at the 30th answer.
        if (hashTagModels.size() == completedCount)
            sendResultList();
    }

    @Override
    public boolean requestPostDataMore(int unitTime) {
        // The oldest loaded entry is the cursor. With no entries there is nothing to page from, so
        // false tells the caller that no request was made.
        Query firstQuery = hashTagModels.isEmpty() ? null : getNextQuery(mDatabase, unitTime, hashTagModels.size() - 1);
        if (firstQuery == null) {
            return false;
        }
        startQuery(firstQuery);
        return true;
    }

    @Override
    public void refreshData() {
        Query firstQuery = getFirstQuery(mDatabase);
        // Resetting before the query starts keeps the new page's answers from being counted
        // against the old total.
        completedCount = 0;
        hashTagModels.clear();
        startQuery(firstQuery);
    }

    @Override
    public void requestInitialPostData() {
        // Unlike refreshData, this keeps hashTagModels and completedCount as they are.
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

            private int compareByTimeStampDesc(HashTagModel o1, HashTagModel o2) {
                // The reversed arguments give descending order: entries with ts 300 and 200 sort
                // as 300, then 200.
                return Integer.compare(o2.timeStamp, o1.timeStamp);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Logger.logNoop(TAG, "onDataChange count" + snapshot.getChildrenCount());
                Iterable<DataSnapshot> hashtagsBunch = snapshot.getChildren();
                ArrayList<HashTagModel> cards = new ArrayList<>();

                for (DataSnapshot data : hashtagsBunch) {
                    HashTagModel card = HashTagModel.getValue(data);
                    cards.add(card);
                }

                //sort
                Collections.sort(cards,
                        (o1, o2) -> compareByTimeStampDesc(o1, o2));

                for (HashTagModel card: cards) {
                    // ts is in seconds. The 1000L keeps the product in long, since a current time
                    // in seconds times 1000 exceeds the int range.
                    String timeFormat = DeviceUtil.formatYearMonth(card.timeStamp * 1000L);
                    mDatabase.child(FbDBTable.T_POSTS).child(DeviceUtil.getSystemCountryCode(mContext)).child(timeFormat)
                            .orderByKey().equalTo(card.postKey).addListenerForSingleValueEvent(HashTagPostDataLoader.this);
                }

                // Added after the lookups are fired. The completion check compares its answer
                // count against this growing size.
                hashTagModels.addAll(cards);

                // No entries means no lookup will answer, so the list is sent here instead.
                if (snapshot.getChildrenCount() == 0){
                    sendResultList();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed index read fires no lookups, so the list is sent directly.
                sendResultList();
            }
        });
    }

}
