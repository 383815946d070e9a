/*
 * Runs a single Firebase Realtime Database read and turns each child into a FollowingModel,
 * keeping the query's order. The result reaches the caller only through the listener field. That
 * field is read when the answer arrives, not when load is called, so a listener set later but
 * before the answer still gets it.
 */
package repository;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowingModel;

import java.util.ArrayList;
import java.util.List;

import login2.FirebaseAuthHelper;

/**
 * Loads the signed-in user's followings (FbDBTable.T_FOLLOWING/<uid>, ordered by "ts") once and
 * hands them to the listener.
 */
public class PostLikeRepository {
    public interface Listener {
        void onFollowingsLoaded(List<FollowingModel> followings);

        void onCancelled(DatabaseError databaseError);
    }

    private final Context context;
    /**
     * Not final: it may be set or swapped at any time, and a null listener silently drops both
     * results and errors.
     */
    private Listener listener;

    public PostLikeRepository(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        FirebaseDatabase.getInstance().getReference()
                .child(FbDBTable.T_FOLLOWING).child(FirebaseAuthHelper.getUserId())
                .orderByChild("ts")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        List<FollowingModel> followings = new ArrayList<>();
                        // The children are walked in the query's order, so the list comes out in
                        // ascending "ts" order.
                        for (DataSnapshot child : snapshot.getChildren()) {
                            FollowingModel following = FollowingModel.getValue(child);
                            // Children that FollowingModel.getValue cannot turn into a model are
                            // skipped, so the list can be shorter than the snapshot. An empty node
                            // gives an empty list, not an error.
                            if (following != null) {
                                followings.add(following);
                            }
                        }
                        if (listener != null) {
                            listener.onFollowingsLoaded(followings);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read, such as one refused by the database rules, reaches
                        // only onCancelled and never onFollowingsLoaded.
                        if (listener != null) {
                            listener.onCancelled(databaseError);
                        }
                    }
                });
    }
}
