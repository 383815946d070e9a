package com.obletro.communication.scene.emoji;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.editing.emoji.EditingEmojiFragment;
import app.ui.BaseActivity;

/**
 * The mood emoji editing screen, opened from the settings list: it shows EditingEmojiFragment and saves its
 * changes when the user goes back.
 */
public class EditingEmojiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new EditingEmojiFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof EditingEmojiFragment) {
            ((EditingEmojiFragment) fragment).saveChanges();
        }
        super.onBackPressed();
    }
}
