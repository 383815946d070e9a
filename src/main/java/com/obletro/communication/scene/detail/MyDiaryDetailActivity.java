package com.obletro.communication.scene.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import app.ui.BaseActivity;
import post.detail.PostDetailFragment;

/**
 * The detail screen of the user's own post, opened from PostActionHandler: it shows PostDetailFragment
 * for the current page's key (EXTRA_DIARY_CURRENT_PAGE_KEY) of the key list it is given.
 */
public class MyDiaryDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PostDetailFragment fragment = PostDetailFragment.newInstance(
                    getIntent().getStringExtra("EXTRA_DIARY_CURRENT_PAGE_KEY"), getIntent().getStringExtra("EXTRA_SEARCH_KEYWORD"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static void launch(Activity activity, ArrayList<String> postKeys, String postKey) {
        Intent intent = new Intent(activity, MyDiaryDetailActivity.class);
        intent.putStringArrayListExtra("EXTRA_DIARY_DETAIL_KEY_LIST", postKeys);
        intent.putExtra("EXTRA_DIARY_CURRENT_PAGE_KEY", postKey);
        activity.startActivity(intent);
    }
}
