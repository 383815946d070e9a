package com.obletro.communication.scene.mypost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obletro.communication.scene.main.fragment.CalendarPostFragment;
import com.obletro.communication.scene.main.fragment.DiaryPostsFragment;
import com.obletro.communication.scene.main.fragment.MyHashTagFragment;
import com.obletro.communication.scene.main.fragment.PhotoDiaryFragment;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.obletro.communication.scene.myfeeling.MoodFragment;

import app.homescene.HomeSceneType;
import app.ui.BaseActivity;

/**
 * Shows one of the My diary pages on its own screen, the one SceneLauncher names by its
 * HomeSceneType ordinal in EXTRA_MAIN_SCENE_TYPE (the drawer's entries for pages that are off).
 */
public class CommonFragmentContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }

        HomeSceneType sceneType = HomeSceneType.values()[getIntent().getIntExtra("EXTRA_MAIN_SCENE_TYPE", 0)];
        Fragment fragment;
        switch (sceneType) {
            case CALENDAR:
                fragment = new CalendarPostFragment();
                break;
            case MOOD:
                fragment = new MoodFragment();
                break;
            case PHOTO:
                fragment = new PhotoDiaryFragment();
                break;
            case HASHTAG:
                fragment = new MyHashTagFragment();
                break;
            default:
                fragment = new DiaryPostsFragment();
                break;
        }
        // The page is the only one here, so it loads at once, as the first page of the tabs does.
        ((PostFragmentListener) fragment).setDataLock(false);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
