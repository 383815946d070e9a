/*
 * Loads comments from a Firebase database reference through persistent value listeners and keeps
 * them merged by key in one list, sorted oldest first. loadLatest attaches a query for the newest
 * comments, and loadOlder attaches one that ends at the oldest loaded timestamp. Every query stays
 * attached, so later changes in its range arrive again in onDataChange, which adds or replaces
 * entries, re-sorts and passes the whole list to the listener. detachListeners removes this object
 * from every attached query and empties the list.
 */
package app.social;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.Logger;

import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentLoader implements com.google.firebase.database.ValueEventListener {
    public static final String TAG = "b";
    private DatabaseReference database;
    private Context context;

    private List<Query> pendingQueries;
    private List<Comment> comments;
    private CommentsListener listener;

    public CommentLoader(Context context, DatabaseReference db) {
        this.context = context;
        this.database = db;
        pendingQueries = new ArrayList<>();
        comments = new ArrayList<>();
    }

    private static int compareByTimeStamp(Comment c1, Comment c2) {
        // Sorts ascending by timeStamp, so index 0 is the oldest comment, which is the one
        // loadOlder reads.
        return c1.timeStamp < c2.timeStamp ? -1 : (c1.timeStamp > c2.timeStamp ? 1 : 0);
    }

    protected void addComment(Comment c) {
        // Comments with an empty or null uid are never added, but one already in the list is
        // replaced regardless of its uid.
        if (!TextUtils.isEmpty(c.uid))
            comments.add(c);
    }

    public void detachListeners() {
        for (Query q : pendingQueries) {
            q.removeEventListener(this);
        }
        comments.clear();
    }

    public List<Comment> getComments() {
        return comments;
    }

    protected int indexOfKey(String key) {
        int idx = 0;
        for (Comment u : comments) {
            // A linear scan by key. Each key is held only once, because onDataChange replaces a
            // match instead of adding it.
            if (u.key.equals(key))
                return idx;
            ++idx;
        }
        return -1;
    }

    public void loadLatest() {
        // Orders by the ts child and takes the last 15 whose ts is at most Integer.MAX_VALUE.
        Query firstQuery = database.orderByChild("ts")
                .endAt((double) Integer.MAX_VALUE)
                .limitToLast(15);
        firstQuery.addValueEventListener(this);
        pendingQueries.add(firstQuery);
    }

    public void loadOlder() {
        if (comments.size() == 0)
            return;
        // This relies on the ascending sort, where index 0 is the oldest. Its own timestamp is
        // passed; entries already loaded are merged by key in onDataChange.
        long elderTimestamp = comments.get(0).timeStamp;
        // Example: if the oldest loaded comment has timestamp 500, this asks for the last 15 with
        // ts up to 500. That returns that comment again plus up to 14 older ones, when no other
        // comment shares its timestamp.
        Query olderQuery = database.orderByChild("ts")
                .endAt(elderTimestamp)
                .limitToLast(15);
        olderQuery.addValueEventListener(this);
        pendingQueries.add(olderQuery);
    }

    protected void replaceComment(int index, Comment c) {
        comments.set(index, c);
    }

    public void setListener(CommentsListener listener) {
        this.listener = listener;
    }

    protected void sortComments(List<Comment> comments) {
        Collections.sort(comments, (u1, u2) -> CommentLoader.compareByTimeStamp(u1, u2));
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        Logger.logWarning(TAG, "postComments:onCancelled", databaseError.toException());
        Toast.makeText(context, "Failed to load comments.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> it = dataSnapshot.getChildren();
        if (it == null)
            return;

        Logger.logNoop(TAG, "onDataChange count " + dataSnapshot.getChildrenCount());
        // An empty snapshot skips merging but still notifies the listener with the current list.
        if (dataSnapshot.getChildrenCount() != 0) {
            for (DataSnapshot snapshot : it) {
                try {
                    Comment comment = Comment.getValue(snapshot);
                    comment.key = snapshot.getKey();

                    int itemIndex = this.indexOfKey(comment.key);
                    if (itemIndex == -1)
                        addComment(comment);
                    else
                        replaceComment(itemIndex, comment);
                } catch (Exception ex) {
                    // A child that fails to parse is logged and skipped, and the rest of the
                    // snapshot is still merged.
                    ex.printStackTrace();
                }
            }

            sortComments(comments);
        }

        if (listener != null)
            listener.onCommentsLoaded(comments);
    }

    public interface CommentsListener {
        void onCommentsLoaded(List<Comment> comments);
    }
}
