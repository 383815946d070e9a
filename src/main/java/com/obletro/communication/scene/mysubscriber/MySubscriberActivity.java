/*
 * Lists the accounts that follow the current user in a FollowingAdapter, loaded once in onCreate
 * from FollowDbOperator. The activity is the adapter's action listener. A row's menu opens the
 * subscriber's profile. Delete first reads the subscriber's name, then shows the unsubscribe
 * dialog, whose callback removes the row from the adapter. Message and alarm actions do nothing.
 */
package com.obletro.communication.scene.mysubscriber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseError;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import java.util.List;

import app.account.PostActionHandler;
import app.following.FollowingAdapter;
import app.ui.BaseActivity;
import login2.FirebaseAuthHelper;

/**
 * The user's subscribers (follower/{uid}), opened from the drawer, SceneLauncher and the
 * subscription settings. A row opens the subscriber's profile; its delete button removes the
 * subscriber through PostActionHandler.
 */
public class MySubscriberActivity extends BaseActivity implements FollowingAdapter.FollowingActionListener {
    private FollowingAdapter adapter;
    /**
     * A single PostActionHandler bound to this activity serves both profile opening and the
     * unsubscribe dialog.
     */
    private PostActionHandler actionHandler;

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MySubscriberActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscriber);
        actionHandler = new PostActionHandler(this);
        adapter = new FollowingAdapter(this);
        // The activity receives the row actions handled below.
        adapter.setListener5(this);
        RecyclerView list = findViewById(R.id.recyclerList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Read once for the signed-in user's id, and the loaded list goes to the adapter whole. A
        // cancelled read leaves the list empty.
        FollowDbOperator.getMyFollowerUserId(FirebaseAuthHelper.getUserId(), new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<FollowerModel> targetUidList) {
                adapter.onDataLoaded(targetUidList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onItemMenuClicked(View view, FollowerModel data) {
        // The row's targetUid identifies the subscriber whose profile opens.
        actionHandler.openUserProfile(data.targetUid, view);
    }

    /** The subscriber row (app.userview.UserViewHolder) has no message button. */
    @Override
    public void onMessageClicked(View view, FollowerModel data) {
    }

    /** The subscriber row has no alarm button. */
    @Override
    public void onAlarmClicked(View view, FollowerModel data) {
    }

    /** The dialog names the subscriber, so their name is read first. */
    @Override
    public void onDeleteClicked(View view, FollowerModel data) {
        UserDBOperator.getTargetUserName(data.targetUid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                // The row leaves the adapter only when the handler runs this callback, so the
                // screen changes only after the dialog's action.
                actionHandler.showUnsubscribeFromUserDialog(data.targetUid, user.username, () -> adapter.removeItem(data));
            }

            // If the name cannot be read, no dialog is shown and the row stays.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
