package com.obletro.communication.scene.otherdetail;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;
import com.obletro.communication.base.database.firebase.datamodels.Post;

/**
 * A public post with its comments, opened from the post lists. Its content comes with the issue that
 * brings that screen into the build.
 */
public class OtherCommentDetailActivity extends BaseActivity {
    public static void launch(int[] startingLocation, Activity activity, Post post) {
        Intent intent = new Intent(activity, OtherCommentDetailActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST", post);
        activity.startActivity(intent);
    }

    public static void launch(int[] startingLocation, Activity activity, String postKey, String commentKey, String userId) {
        Intent intent = new Intent(activity, OtherCommentDetailActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY", postKey);
        intent.putExtra("EXTRA_COMMENT_KEY", commentKey);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        activity.startActivity(intent);
    }
}
