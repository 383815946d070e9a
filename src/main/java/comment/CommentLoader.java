/*
 * Keeps a merged, index-sorted list of Message objects fed by Firebase Realtime Database queries
 * ordered on the child "in". loadLatest registers a live listener for the newest 30 entries, and
 * loadOlder pages back by 50 below the oldest loaded one. Every registered query reports to the
 * same onDataChange. Each snapshot is merged by key into the shared list, which is then sorted and
 * passed whole to the CommentsListener. detachListeners unregisters the queries and empties the
 * list.
 */
package comment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.base.database.firebase.datamodels.Message;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.Logger;

public class CommentLoader implements ValueEventListener {
    public static final String TAG = "b";

    private com.google.firebase.database.DatabaseReference database;
    private List<Message> messages;
    private List<Query> listeners;
    private Context context;
    private CommentsListener listener;

    public CommentLoader(Context context, com.google.firebase.database.DatabaseReference database) {
        this.context = context;
        this.database = database;
        listeners = new ArrayList<>();
        messages = new ArrayList<>();
    }

    /**
     * Integer.compare avoids the overflow that subtracting two indexes could hit.
     */
    private static int compareByIndex(Message lhs, Message rhs) {
        return Integer.compare(lhs.index, rhs.index);
    }

    /**
     * A message with a null or empty uid is not appended, though an existing entry with its key
     * can still be replaced.
     */
    protected void addMessage(Message msg) {
        if (!TextUtils.isEmpty(msg.uid)) {
            messages.add(msg);
        }
    }

    public void detachListeners() {
        for (Query lis: listeners) {
            lis.removeEventListener(this);
        }
        messages.clear();
    }

    public void removeMessage(Message msg) {
        for (Message message : messages) {
            if (msg.key.equals(message.key)) {
                // Breaking right after the removal stops the for-each loop from touching the
                // modified list, which would throw ConcurrentModificationException.
                messages.remove(message);
                break;
            }
        }
    }

    /**
     * A linear scan by key returns the position, or -1 when the key is absent; onDataChange uses
     * this to choose between replacing and appending.
     */
    protected int indexOfKey(String key) {
        int i = 0;
        for (Message message : messages) {
            if (message.key.equals(key)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    public void loadLatest() {
        Query lis = database.orderByChild("in")
                .endAt(Integer.MAX_VALUE)
                .limitToLast(30);

        lis.addValueEventListener(this);
        listeners.add(lis);
    }

    public void loadOlder() {
        // With nothing loaded there is no index to page below, so no query is made.
        if (messages.size() == 0) {
            return;
        }

        // continue below the oldest loaded message
        int pivot = messages.get(0).index - 1;
        // messages is sorted ascending, so element 0 is the oldest. If its index is 120, this
        // fetches the 50 highest entries with "in" up to 119.
        Query lis = database.orderByChild("in")
                .endAt(pivot)
                .limitToLast(50);

        lis.addValueEventListener(this);
        listeners.add(lis);
    }

    protected void replaceMessage(int which, Message msg) {
        messages.set(which, msg);
    }

    public void setListener(CommentsListener listener) {
        this.listener = listener;
    }

    protected void sortMessages(List<Message> messages) {
        Collections.sort(messages, (lhs, rhs) -> compareByIndex(lhs, rhs));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Logger.logWarning(TAG, "postMessages:onCancelled", error.toException());
        Toast.makeText(context, "Failed to load comments.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterable<DataSnapshot> parsers = dataSnapshot.getChildren();

        if (parsers != null) {
            Logger.logNoop(TAG, "onDataChange count " + dataSnapshot.getChildrenCount());

            for (DataSnapshot child: parsers) {
                Message m = Message.getValue(child);
                m.key = child.getKey();

                // Several queries can return the same children, so entries are matched by key and
                // repeats replace instead of duplicating.
                int index = indexOfKey(m.key);
                if (index == -1) {
                    addMessage(m);
                } else {
                    replaceMessage(index, m);
                }
            }
            // Sorting after the merge keeps element 0 at the lowest index, which loadOlder depends
            // on.
            sortMessages(messages);
        }

        if (listener != null) {
            listener.onMessagesLoaded(messages);
        }
    }

    public interface CommentsListener {
        void onMessagesLoaded(List<Message> messages);
    }
}
