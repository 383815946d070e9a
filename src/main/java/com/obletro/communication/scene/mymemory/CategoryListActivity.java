package com.obletro.communication.scene.mymemory;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The memory category list, opened from PostActionHandler and the memory picker. It stands for
 * MyMemoryCategoryActivity, whose callers move there in the issue that brings that screen into the build.
 */
public class CategoryListActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(int[] startingLocation, Activity activity, boolean categorize, String postKey) {
            Intent intent = new Intent(activity, CategoryListActivity.class);
            intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
            if (categorize) {
                intent.setAction("ACTION_CATEGORIZE_MEMORY");
            }
            intent.putExtra("EXTRA_POST_KEY", postKey);
            activity.startActivity(intent);
        }
    }
}
