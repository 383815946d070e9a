/*
 * Builds a following feed. startQuery reads a follow list once from the given query and keeps a
 * random sample of at most five followed users. It then requests each user's latest entries under
 * the user-posts table. Those per-user reads report to this loader's own inherited
 * ValueEventListener methods, and the resulting cards are shuffled rather than sorted.
 */
package com.obletro.communication.scene.main.dataloader;

import android.content.Context;

import app.feed.PostItem;
import app.util.Logger;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowingModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.Collections;
import java.util.List;

public class FollowingPostDataLoader extends SubscribingPostLoader {

    private static final String TAG = "f1";

    public FollowingPostDataLoader(Context context) {
        super(context);
    }

    @Override
    protected void sortPostCard(List<PostItem> cardList) {
        Collections.shuffle(cardList);
    }

    @Override
    protected void startQuery(Query query) {
        // A null query means nothing is requested and no result is sent.
        if (query==null)
            return;
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                long childCount = dataSnapshot.getChildrenCount();
                // Cleared before the empty check, so users from a previous load never carry over,
                // even when the new list is empty.
                followingList.clear();
                if (childCount == 0) {
                    Logger.logNoop(TAG, "onDataChange data is size 0");
                    sendResultList();

                    return;
                }

                for (DataSnapshot data : dataSnapshot.getChildren()){
                    FollowingModel model = FollowingModel.getValue(data);
                    followingList.add(model);
                }

                // Shuffling before trimming makes the kept users a random choice on each load.
                Collections.shuffle(followingList);

                //total expect size
                int expectQuerySize = 5;

                //each child gives equal number
                int size = expectQuerySize / followingList.size();
                // This is integer division. With 2 follows each user gets 5 / 2 = 2 posts. With 7
                // follows the result is 0, which is raised to 1, so each of the five kept users
                // still contributes one post.
                if (size == 0 ){
                    size = 1;
                }

                //each query will request small set of data
                // Only the queried users stay listed, so onDataChange's answer count can reach
                // followingList.size().
                if (followingList.size() > expectQuerySize) {
                    followingList.subList(expectQuerySize, followingList.size()).clear();
                }
                for (int i = 0; i<followingList.size() && i< expectQuerySize; i++){
                    FollowingModel model = followingList.get(i);
                    // Takes the last size entries of each user in key order.
                    mDatabase.child(FbDBTable.T_USER_POSTS)
                            .child(model.targetUid).orderByKey().limitToLast(size).addListenerForSingleValueEvent(FollowingPostDataLoader.this);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed follow-list read still sends the current list, so the caller is not
                // left waiting.
                sendResultList();
            }
        });
    }
}
