/*
 * Turns each editor action in the search field into a hashtag lookup, replacing the results area
 * with a new OtherHashTagFragment for the entered word.
 */
package com.obletro.communication.scene.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.obletro.communication.R;

import app.hashtag2.OtherHashTagFragment;
import app.ui.BaseActivity;

/**
 * The search over public posts, opened from SceneLauncher: the entered word is looked up as a
 * public hashtag, whose posts OtherHashTagFragment lists.
 */
public class SearchOtherPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_other);
        EditText field = findViewById(R.id.search_edit);
        field.setOnEditorActionListener((view, actionId, event) -> {
            // Every '#' is removed, not only a leading one, and then the ends are trimmed: " #a#b
            // " becomes "ab".
            String hashTag = field.getText().toString().replace("#", "").trim();
            // A word that is empty after stripping leaves the previous results as they are.
            if (!TextUtils.isEmpty(hashTag)) {
                Fragment fragment = new OtherHashTagFragment();
                Bundle args = new Bundle();
                args.putString("EXTRA_HASH_TAG_KEY", hashTag);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.search_result, fragment).commit();
            }
            // True on every action, empty or not, so the field's default handling of the action
            // does not run.
            return true;
        });
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, SearchOtherPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
