/*
 * Loads entries under the post's node in T_POST_LIKED_PEOPLE with one-shot queries and keeps them
 * in one list, sorted newest first. loadPage fetches the newest entries up to a limit.
 * loadNextPage fetches up to 20 more, ending at the oldest loaded timestamp, and returns false
 * when nothing is loaded yet. Each result is merged into the list, skipping keys in the blocked
 * set read at construction and keys already loaded. The list is then re-sorted and handed to the
 * listener, which also gets the unchanged list after an empty result or a cancelled query.
 */
package app.social;

import android.content.Context;

import app.util.Logger;
import app.util.PrefUtils;

import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import repository.PostLikeRepository;

public class PostIxtaRexLoader implements com.google.firebase.database.ValueEventListener {
    private static final String TAG = PostLikeRepository.class.getSimpleName();
    protected DatabaseReference database;
    private Context context;
    private IxtaRexListener listener;
    private ArrayList<PostIxtaRex> ixtaRex;
    private Set<String> blockedUsers;

    private String postId;

    public PostIxtaRexLoader(Context context, String postId) {
        this.context = context;
        this.ixtaRex = new ArrayList<>();
        this.postId = postId;
        this.database = FirebaseDatabase.getInstance().getReference();
        this.blockedUsers = PrefUtils.getStringSet(context,
                "BLOCK_USER_PREF", "BLOCK_USER_KEY");
    }

    private Query buildQuery(DatabaseReference ref, int limit) {
        return ref.child(FbDBTable.T_POST_LIKED_PEOPLE)
                .child(postId)
                .orderByChild("ts")
                .limitToLast(limit);
    }

    // Next page: entries not newer than the last loaded one
    private Query buildPageQuery(DatabaseReference ref, int currentPageIndex, int postPos) {
        // postPos is the last index, which is the oldest entry under the newest-first sort. Its
        // own timestamp is passed; entries already loaded are dropped in onDataChange.
        int timestamp = ixtaRex.get(postPos).timeStamp;
        return ref.child(FbDBTable.T_POST_LIKED_PEOPLE)
                .child(postId)
                .orderByChild("ts")
                .endAt(timestamp)
                .limitToLast(20);
    }

    private static int compareByTimeStamp(PostIxtaRex obj1, PostIxtaRex obj2) {
        // Returns -1 when obj1 is newer, giving newest-first order, so the last index holds the
        // oldest entry.
        return obj1.timeStamp > obj2.timeStamp ? -1 : (obj1.timeStamp < obj2.timeStamp ? 1 : 0);
    }

    private boolean isLoaded(PostIxtaRex p) {
        for (PostIxtaRex r : ixtaRex) {
            // Keys match when both are null or when they are equal, and the scan is linear over
            // the loaded list.
            if (r.key == null ? p.key == null : r.key.equals(p.key))
                return true;
        }
        return false;
    }

    public List<PostIxtaRex> getIxtaRex() {
        return ixtaRex;
    }

    public boolean loadNextPage(int currentPageIndex) {
        if (ixtaRex.size() == 0)
            return false;
        // Example: with entries at timestamps 90, 70 and 50, the page query asks for the last 20
        // with ts up to 50. That brings back the entry at 50 again and up to 19 older ones.
        final Query pq = buildPageQuery(
                database,
                currentPageIndex,
                ixtaRex.size() - 1);
        if (pq == null) {
            return false;
        }

        this.executeQuery(pq);
        return true;
    }

    public void loadPage(int limit) {
        final Query q = buildQuery(database, limit);
        executeQuery(q);
    }

    public void setListener(IxtaRexListener l) {
        this.listener = l;
    }

    protected void executeQuery(Query q) {
        if (q == null)
            return;
        // A single-value listener fires once and then detaches, so each page query is answered
        // only once.
        q.addListenerForSingleValueEvent(this);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // An empty page leaves the list as it is, and the listener receives the same entries
        // again.
        if (snapshot.getChildrenCount() == 0) {
            Logger.logNoop(TAG, "onDataChange data is size 0");
            if (listener != null)
                listener.onIxtaRexLoaded(ixtaRex);
            return; // empty this page
        }

        for (DataSnapshot shnap : snapshot.getChildren()) {
            PostIxtaRex p = PostIxtaRex.getValue(shnap);
            // Entries already loaded and blocked keys are filtered out.
            if (!blockedUsers.contains(p.key) && !isLoaded(p)) {
                ixtaRex.add(p);
            }
        }

        Collections.sort(ixtaRex,
                (c1, c2) -> PostIxtaRexLoader.compareByTimeStamp(c1, c2));

        if (listener != null)
            listener.onIxtaRexLoaded(ixtaRex);
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        if (listener != null)
            listener.onIxtaRexLoaded(ixtaRex);
    }

    public interface IxtaRexListener {
        void onIxtaRexLoaded(List<PostIxtaRex> ixtaRex);
    }
}
