/*
 * Exercises the Firebase database operators through their public calls and reads the results back.
 * Reads go either through the app's own loaders or through raw queries on FirebaseDatabase. Each
 * test runs after an anonymous sign-in, writes, idles the main looper so that completion and
 * listener callbacks run, and only then asserts on the lists those callbacks filled. The cases are
 * numbered sync events, follow and block lists, a message room written for both members, and
 * published posts read by the feed queries and then liked and deleted.
 */
package com.obletro.communication.base.database.firebase.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.SyncEvent;
import com.obletro.communication.base.database.firebase.datamodels.SyncFile;
import com.obletro.communication.scene.send.AttachmentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chat2.MessageRoomLoader;
import app.util.DeviceUtil;
import app.sync.SyncAction;
import login2.FirebaseAuthHelper;

@RunWith(RobolectricTestRunner.class)
public class FirebaseDbOperatorTest {

    @Before
    public void signIn() {
        // Runs before each test so FirebaseAuthHelper.getUserId has a signed-in user whose id the
        // writes use.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Child keys in the order the snapshot iterates them, which for an ordered query follows that
     * query's order.
     */
    private static List<String> keysOf(DataSnapshot snapshot) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) keys.add(child.getKey());
        return keys;
    }

    /** Collects every snapshot a listener gets. */
    private static class Recorder implements ValueEventListener {
        /**
         * Snapshots in arrival order; the post test reads them by index, so the order in which
         * listeners are registered matters.
         */
        final List<DataSnapshot> snapshots = new ArrayList<>();

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            snapshots.add(snapshot);
        }

        /**
         * A cancelled query adds no snapshot, so a later lookup by index fails instead.
         */
        @Override
        public void onCancelled(DatabaseError error) {
        }
    }

    @Test
    public void syncEventsAreNumberedAndListedFromARevision() {
        // The events are added in this order and take revisions 0, 1 and 2, so POST_UPDATE is 0,
        // FILE_ADDED 1 and POST_DELETED 2.
        for (SyncAction action : new SyncAction[]{SyncAction.POST_UPDATE, SyncAction.FILE_ADDED, SyncAction.POST_DELETED}) {
            SyncEvent event = new SyncEvent();
            event.syncAction = action;
            event.postId = "post-" + action;
            event.syncFileArray.add(new SyncFile("img.webp", AttachmentData.AttachmentType.IMAGE, "drive-1"));
            SyncEventDBOperator.Companion.addSyncEvent(event);
        }
        idle();
        // -2 remains if the callback never runs.
        int[] last = {-2};
        List<SyncEvent> listed = new ArrayList<>();
        SyncEventDBOperator.Companion.lastEventRevision(r -> { last[0] = r; return null; });
        // Listing from revision 0 leaves that revision out: two events come back, with revisions 1
        // and 2.
        SyncEventDBOperator.Companion.getSyncEvent(0, 10, events -> { listed.addAll(events); return null; });
        idle();

        assertEquals(2, last[0]);
        assertEquals(2, listed.size());
        assertEquals(1, listed.get(0).revision);
        assertEquals(SyncAction.FILE_ADDED, listed.get(0).syncAction);
        assertEquals("post-POST_DELETED", listed.get(1).postId);
        // The SyncFile type and drive id survive the write and read.
        assertEquals(AttachmentData.AttachmentType.IMAGE, listed.get(1).syncFileArray.get(0).getFileType());
        assertEquals("drive-1", listed.get(1).syncFileArray.get(0).getDriveFileId());
    }

    @Test
    public void followAndBlockAreSeenFromBothSides() {
        String me = FirebaseAuthHelper.getUserId();
        // Afterwards star's follower list yields this user as targetUid, as the first assert
        // expects.
        FollowDbOperator.followingUser("star", me);
        BlockedDBOperator.addBlockedToUser("troll");
        List<String> followers = new ArrayList<>();
        List<String> blocked = new ArrayList<>();
        FollowDbOperator.getMyFollowerUserId("star", new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<com.obletro.communication.base.database.firebase.datamodels.FollowerModel> list) {
                for (com.obletro.communication.base.database.firebase.datamodels.FollowerModel f : list) followers.add(f.targetUid);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The method reference adds the whole blocked list in one call.
        BlockedDBOperator.getBlockedToUserList(blocked::addAll);
        idle();
        // The unfollow and the second read share one idle; the second listener gets an empty list,
        // recorded as "0".
        FollowDbOperator.unfollowingToUser("star", me);
        List<String> after = new ArrayList<>();
        FollowDbOperator.getMyFollowerUserId("star", new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<com.obletro.communication.base.database.firebase.datamodels.FollowerModel> list) {
                after.add(String.valueOf(list.size()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();

        assertEquals(List.of(me), followers);
        assertEquals(List.of("troll"), blocked);
        assertEquals(List.of("0"), after);
    }

    @Test
    public void roomIsWrittenForBothMembersAndLoadedByMessageRoomLoader() {
        String me = FirebaseAuthHelper.getUserId();
        // Built from this user's id, so the friend id is always distinct from it.
        String friend = "friend-" + me;
        MessageRoom room = new MessageRoom();
        room.key = "room-" + me;
        room.lastMessage = "hi";
        room.timeStamp = 100;
        room.unreadCount = 1;
        // One call writes the room for both members: this user's copy names the friend with
        // unreadCount 0, and the friend's copy names this user with the message still unread.
        MessageRoomDbOperator.updateMessageRoom(friend, "Friend", room);
        idle();
        List<MessageRoom> mine = new ArrayList<>();
        List<MessageRoom> theirs = new ArrayList<>();
        List<MessageRoom> found = new ArrayList<>();
        MessageRoomLoader myLoader = new MessageRoomLoader(RuntimeEnvironment.getApplication());
        myLoader.setCallback(mine::addAll);
        myLoader.reload();
        MessageRoomLoader friendLoader = new MessageRoomLoader(RuntimeEnvironment.getApplication());
        // Without setUserId the loader reads the signed-in user's rooms; with it, the friend's.
        friendLoader.setUserId(friend);
        friendLoader.setCallback(theirs::addAll);
        friendLoader.reload();
        MessageRoomDbOperator.queryMessageRoom(friend, me, new MessageRoomDbOperator.OnMessageRoomChangeListener() {
            @Override
            public void onMessageRoom(MessageRoom r) {
                found.add(r);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();

        assertEquals(friend, mine.get(0).user);
        assertEquals(0, mine.get(0).unreadCount);
        assertEquals(me, theirs.get(0).user);
        assertEquals(1, theirs.get(0).unreadCount);
        assertEquals("hi", theirs.get(0).lastMessage);
        assertEquals(room.key, found.get(0).key);
    }

    /**
     * A post owned by the signed-in user, timed 100 s in the past so the hash tag query ending one
     * second before now includes it; isLocalData is set true, and the copy read back has it false.
     */
    private static Post publicPost(String key, String imageUrl, String channel) {
        Post post = new Post();
        post.key = key;
        post.uid = FirebaseAuthHelper.getUserId();
        post.chanelName = channel;
        post.imageUrl = imageUrl;
        post.timeStamp = (int) (System.currentTimeMillis() / 1000) - 100;
        post.hashTagList.add("#trip");
        post.isLocalData = true;
        return post;
    }

    @Test
    public void publishedPostIsReadBackByTheFeedQueriesLikedAndDeleted() {
        // A channel named from the user id keeps these posts apart from other channels.
        String channel = "T" + FirebaseAuthHelper.getUserId();
        Post photo = publicPost("170000000000", "b.webp", channel);
        Post text = publicPost("170000000001", null, channel);
        PostDBOperator.writePost(photo, true, null);
        PostDBOperator.writePost(text, true, null);
        // Likes the photo through its channel reference and its user-post reference; the
        // user-posts query by "lc" then returns it with likeCount 1.
        PostDBOperator.updateLikeUp(PostDBOperator.getPostDataReference(photo.key, photo.timeStamp, channel),
                PostDBOperator.getUserPostDataReference(photo.uid, photo.key), photo);
        idle();
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        Recorder recorder = new Recorder();
        // PostsByKeyDataLoader / RecentPostDataLoader: a month of a channel by "iu", image posts last
        db.child(FbDBTable.T_POSTS).child(channel).child(DeviceUtil.formatYearMonth(photo.timeStamp * 1000L))
                .orderByChild("iu").limitToLast(1).addListenerForSingleValueEvent(recorder);
        // LikeCountPostLoader: a user's posts by "lc"
        db.child(FbDBTable.T_USER_POSTS).child(photo.uid).orderByChild("lc").limitToLast(1).addListenerForSingleValueEvent(recorder);
        // HashTagPostDataLoader: the tag's entries by "ts" before now
        db.child(FbDBTable.T_HASH_TAG).child(channel).child("trip").orderByChild("ts")
                .endAt(System.currentTimeMillis() / 1000 - 1).limitToLast(10).addListenerForSingleValueEvent(recorder);
        idle();
        // After the delete, the tag read lists only the text post, so deletePost also removes the
        // photo's hash tag entry.
        PostDBOperator.deletePost(photo);
        db.child(FbDBTable.T_HASH_TAG).child(channel).child("trip").addListenerForSingleValueEvent(recorder);
        idle();

        // Snapshot 0 is the month query ordered by "iu" and limited to the last entry; it returns
        // the photo, the only post with an image url.
        Post feedPost = Post.getValue(recorder.snapshots.get(0).getChildren().iterator().next());
        assertEquals("b.webp", feedPost.imageUrl);
        assertEquals(List.of("#trip"), feedPost.hashTagList);
        assertFalse(feedPost.isLocalData);
        // Snapshot 1 is the user-posts query by like count, limited to one: the liked photo.
        assertEquals(List.of(photo.key), keysOf(recorder.snapshots.get(1)));
        assertEquals(1, Post.getValue(recorder.snapshots.get(1).getChildren().iterator().next()).likeCount);
        // Snapshot 2 is the tag query by "ts", holding both posts, photo first.
        assertEquals(List.of(photo.key, text.key), keysOf(recorder.snapshots.get(2)));
        // Snapshot 3 is the tag read after the delete.
        assertEquals(List.of(text.key), keysOf(recorder.snapshots.get(3)));
    }
}
