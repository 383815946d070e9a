package com.obletro.communication.scene.mymemory;

import android.app.Activity;
import android.content.Intent;
import app.memory.MemoryCategory;
import app.ui.BaseActivity;

/**
 * The posts of one memory category, opened from PostActionHandler. Its content comes with the issue
 * that brings that screen into the build.
 */
public class PostListInCategoryActivity extends BaseActivity {
    public static void startWithCategory(Activity activity, MemoryCategory category) {
        Intent intent = new Intent(activity, PostListInCategoryActivity.class);
        intent.putExtra("EXTRA_CATEGORY_ID", category.getId());
        activity.startActivity(intent);
    }
}
