/*
 * Reads the current user's message rooms from the Firebase Realtime Database once per call and
 * hands a filtered, newest-first list to a RoomsCallback. reload or fetch builds a query under the
 * user's room node and registers this object as a single-value listener, so onDataChange or
 * onCancelled runs once per call. Rooms with no user, rooms from users in the blocked set read
 * from preferences at construction, and rooms flagged hidden are dropped. Results accumulate in
 * one list field that is passed to the callback as is, and only reload empties it first.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import login2.FirebaseAuthHelper;

import repository.PostLikeRepository;
import app.util.Logger;
import app.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MessageRoomLoader implements ValueEventListener {
    private static final String TAG = PostLikeRepository.class.getSimpleName();
    /**
     * The same list instance goes to every callback, so a later reload clears the list an earlier
     * receiver still holds.
     */
    private ArrayList<MessageRoom> rooms = new ArrayList<MessageRoom>();
    private RoomsCallback callback;
    String userId;
    protected DatabaseReference database;
    private Context mContext;
    private Set<String> blockedUsers;


    public MessageRoomLoader(Context context) {
        this.mContext = context;
        this.database = FirebaseDatabase.getInstance().getReference();
        this.blockedUsers = PrefUtils.getStringSet(
                mContext,
                "BLOCK_USER_PREF",
                "BLOCK_USER_KEY");
        this.userId = FirebaseAuthHelper.getUserId();
    }

    /**
     * orderByChild plus limitToLast(50) returns the 50 rooms with the largest "ts" values in
     * ascending order, which is why onDataChange sorts again.
     */
    private Query roomQuery(DatabaseReference databaseRef) {
        return databaseRef
                .child(FbDBTable.T_MESSAGE_ROOM)
                .child(userId)
                .orderByChild("ts")
                .limitToLast(50);
    }

    /**
     * Returns -1 when a has the larger timeStamp, so 200 sorts before 100. Equal stamps give 0,
     * and because Collections.sort is stable they keep their snapshot order.
     */
    private static int compareNewestFirst(final MessageRoom a, final MessageRoom b) {
        return a.timeStamp > b.timeStamp ? -1 : (a.timeStamp < b.timeStamp ? 1 : 0);
    }

    private void sortNewestFirst(List<MessageRoom> list) {
        Collections.sort(list,
                (MessageRoom a, MessageRoom b) -> compareNewestFirst(a, b));
    }

    public void reload() {
        //clear list
        rooms.clear();
        Query query = roomQuery(database);
        attachListener(query);
    }

    /**
     * Unlike reload, this keeps the earlier rooms, so calling it twice adds the same rooms again.
     */
    public void fetch() {
        Query query = roomQuery(database);
        attachListener(query);
    }

    public void setCallback(RoomsCallback callback) {
        this.callback = callback;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    protected void attachListener(Query query) {
        if (query == null) return;
        query.addListenerForSingleValueEvent(this);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // An empty snapshot still reports the current list, so the callback fires on this path
        // too.
        if (snapshot.getChildrenCount() == 0) {
            Logger.logNoop(MessageRoomLoader.TAG, "onDataChange data is size 0");
            if (callback != null) {
                callback.onRoomsLoaded(rooms);
            }
            return;
        }
        for (DataSnapshot data : snapshot.getChildren()) {
            final MessageRoom messageRoom = MessageRoom.getValue(data);
            if (messageRoom != null && !TextUtils.isEmpty(messageRoom.user)) {
                if(blockedUsers.contains(messageRoom.user)) continue;
                if(messageRoom.isHideRoom) continue;
                rooms.add(messageRoom);
            }
        }
        sortNewestFirst(rooms);
        if (callback != null) {
            callback.onRoomsLoaded(rooms);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancelled read reports whatever the list already holds rather than an error.
        Logger.logNoop(MessageRoomLoader.TAG, "onCancelled " + error.getMessage());
        if (callback != null) {
            callback.onRoomsLoaded(rooms);
        }
    }

    public interface RoomsCallback {
        void onRoomsLoaded(List<MessageRoom> list);
    }
}
