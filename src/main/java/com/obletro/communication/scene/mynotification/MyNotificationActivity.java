/*
 * Hosts two tabs over one container and swaps in a fresh fragment for whichever tab is selected.
 * onCreate adds both tabs and shows page 0 on the first start. After recreation it selects tab 1
 * if the restored fragment is the room list. The tab listener is registered only after this, so
 * these programmatic changes do not call showPage and replace the restored fragment.
 */
package com.obletro.communication.scene.mynotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obletro.communication.R;

import app.notification3.NotificationFragment;
import app.ui.BaseActivity;

/**
 * The notification inbox, opened from SceneLauncher: one tab shows NotificationFragment, the
 * other the chat rooms (MessageRoomFragment).
 */
public class MyNotificationActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);
        TabLayout tabs = findViewById(R.id.notification_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.pref_notification));
        tabs.addTab(tabs.newTab().setText(R.string.pref_message_notification));
        if (savedInstanceState == null) {
            // First start: the first tab is already selected, so its page is shown directly.
            showPage(0);
        } else if (getSupportFragmentManager().findFragmentById(R.id.notification_container) instanceof MessageRoomFragment) {
            tabs.getTabAt(1).select();
        }
        tabs.addOnTabSelectedListener(this);
    }

    private void showPage(int position) {
        // Position 0 is the notification list; any other position gives the room list.
        Fragment fragment = position == 0 ? new NotificationFragment() : new MessageRoomFragment();
        // Each page receives the intent's extras, including the reveal start location.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.notification_container, fragment).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyNotificationActivity.class);
        // The caller's on-screen location travels as an int array for the reveal.
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
