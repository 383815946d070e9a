/*
 * Lists the user ids stored in the BLOCK_USER_PREF preference set, reusing FollowingAdapter rows.
 * Tapping a row's menu opens that user's profile. Deleting a row removes the id from both the
 * local set and BlockedDBOperator, then drops the row.
 */
package com.obletro.communication.scene.blockuser;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.operator.BlockedDBOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.account.PostActionHandler;
import app.following.FollowingAdapter;
import app.ui.BaseActivity;
import app.util.PrefUtils;

/**
 * The blocked users (BLOCK_USER_PREF / BLOCK_USER_KEY), opened from the settings list. A row opens
 * the user's profile; its delete button unblocks the user.
 */
public class BlockUserActivity extends BaseActivity implements FollowingAdapter.FollowingActionListener {
    private FollowingAdapter adapter;
    private PostActionHandler actionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the subscriber list layout, which supplies the recyclerList view.
        setContentView(R.layout.activity_my_subscriber);
        actionHandler = new PostActionHandler(this);
        adapter = new FollowingAdapter(this);
        // Routes the row taps handled below to this activity.
        adapter.setListener5(this);
        RecyclerView list = findViewById(R.id.recyclerList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        List<FollowerModel> users = new ArrayList<>();
        for (String uid : PrefUtils.getStringSet(this, "BLOCK_USER_PREF", "BLOCK_USER_KEY")) {
            // Only targetUid is filled; the rows get nothing else from here.
            FollowerModel user = new FollowerModel();
            user.targetUid = uid;
            users.add(user);
        }
        adapter.onDataLoaded(users);
    }

    @Override
    public void onItemMenuClicked(View view, FollowerModel data) {
        actionHandler.openUserProfile(data.targetUid, view);
    }

    /** The row (app.userview.UserViewHolder) has no message button. */
    @Override
    public void onMessageClicked(View view, FollowerModel data) {
    }

    /** The row has no alarm button. */
    @Override
    public void onAlarmClicked(View view, FollowerModel data) {
    }

    @Override
    public void onDeleteClicked(View view, FollowerModel data) {
        // Read again at delete time so the saved set reflects the current preference.
        Set<String> blocked = PrefUtils.getStringSet(this, "BLOCK_USER_PREF", "BLOCK_USER_KEY");
        blocked.remove(data.targetUid);
        // The set without this id is written back, so the user stays unblocked after a restart.
        PrefUtils.putStringSet(this, "BLOCK_USER_PREF", "BLOCK_USER_KEY", blocked);
        // Also removes the block from the remote record, not just the local set.
        BlockedDBOperator.removeBlocked(data.targetUid);
        // Removes just this row rather than reloading the whole list.
        adapter.removeItem(data);
    }
}
