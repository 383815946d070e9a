package com.obletro.communication.scene.detail;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import app.ui.BaseActivity;

/**
 * The detail screen of the user's own post, opened from PostActionHandler. Its content comes with the issue that brings that screen into the build.
 */
public class MyDiaryDetailActivity extends BaseActivity {
    public static void launch(Activity activity, ArrayList<String> postKeys, String postKey) {
        Intent intent = new Intent(activity, MyDiaryDetailActivity.class);
        intent.putStringArrayListExtra("EXTRA_DIARY_DETAIL_KEY_LIST", postKeys);
        intent.putExtra("EXTRA_DIARY_CURRENT_PAGE_KEY", postKey);
        activity.startActivity(intent);
    }
}
