/*
 * Deletes several accounts one after another, reusing the parent's deletion chain. The constructor
 * asks for the last-connected user list, each user's key is queued, and the first uid is started.
 * Instead of deleting the auth account, the overridden final step polls the next uid and starts
 * the chain again. The parent reaches that step only when the current uid equals the signed-in
 * user's id, so for any other uid the queue stops after that user.
 */
package app.account;

import android.content.Context;

import com.google.firebase.database.DatabaseError;

import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PendingAccountDeleter extends AccountDeleter implements UserDBOperator.OnUserListDataChangeListener {

    private Queue<String> pendingUids = new LinkedList<>();

    public PendingAccountDeleter(Context context, DeleteListener delegate) {
        super(context, delegate);

        // The query starts from the constructor, so deletions begin as soon as the list arrives,
        // with no separate start call.
        UserDBOperator.getLastConnectUserInfo(this);
    }

    @Override
    protected void deleteFirebaseAccount() {
        // An empty queue returns null, which ends the sequence without notifying the listener.
        String uid = pendingUids.poll();
        if (uid != null) {
            deleteAccount(uid);
        }
    }

    @Override
    public void onUserDataList(List<User> userList) {
        for (User u : userList) {
            pendingUids.add(u.key);
        }
        String uid = pendingUids.poll();
        if (uid != null) {
            deleteAccount(uid);
        }
    }

    /**
     * A cancelled query leaves the queue empty, so nothing is deleted and the listener is never
     * called.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
