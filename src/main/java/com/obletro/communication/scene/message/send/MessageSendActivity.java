package com.obletro.communication.scene.message.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obletro.communication.R;

import java.io.IOException;

import app.ui.BaseActivity;

/**
 * The chat with one user (EXTRA_ARG_USER_ID, _USER_NAME, _USER_THUMBNAIL), opened by NotificationHelper's
 * message notifications and the user profile: it shows MessageSendFragment with those extras as its
 * arguments and hands it the photo picked for request 2, which the fragment starts on this activity.
 */
public class MessageSendActivity extends BaseActivity {
    private MessageSendFragment fragment;

    public static void launch(int[] startingLocation, Activity activity, String userId, String userName, String userThumbnail) {
        Intent intent = new Intent(activity, MessageSendActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        intent.putExtra("EXTRA_ARG_USER_NAME", userName);
        intent.putExtra("EXTRA_ARG_USER_THUMBNAIL", userThumbnail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new MessageSendFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, MessageSendFragment.TAG).commit();
        } else {
            fragment = (MessageSendFragment) getSupportFragmentManager().findFragmentByTag(MessageSendFragment.TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                fragment.setSelectedPhoto(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (IOException e) {
                Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
