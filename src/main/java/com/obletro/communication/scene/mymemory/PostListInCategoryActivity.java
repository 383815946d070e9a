/*
 * Lists the posts of one memory category from the local DiaryDatabase and titles the screen with
 * the category's name. startWithCategory passes only the category id. onCreate resolves that id
 * for the title and hands the same extras to the fragment as arguments. The fragment's loader
 * resolves the id again when it requests data. All posts load in one pass, with no paging and no
 * re-sorting, so the order is whatever getPostsByCategory returns.
 */
package com.obletro.communication.scene.mymemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.ArrayList;
import java.util.List;

import app.database.DiaryDatabase;
import app.feed.DiaryItem;
import app.feed.PostItem;
import app.memory.MemoryCategory;
import app.ui.BaseActivity;

/**
 * The posts of one memory category (the role of MyMemoryPostDetailActivity), newest first, titled
 * with the category's name. Opened from PostActionHandler and CategoryListActivity.
 */
public class PostListInCategoryActivity extends BaseActivity {
    /**
     * Only the id crosses the intent, under EXTRA_CATEGORY_ID; the activity and the fragment each
     * look the category up again from it.
     */
    public static void startWithCategory(Activity activity, MemoryCategory category) {
        Intent intent = new Intent(activity, PostListInCategoryActivity.class);
        intent.putExtra("EXTRA_CATEGORY_ID", category.getId());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to -1 when the extra is missing.
        MemoryCategory category = DiaryDatabase.getInstance().getMemoryCategory(getIntent().getIntExtra("EXTRA_CATEGORY_ID", -1));
        setTitle(category.getName());
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // created only on the first start.
        if (savedInstanceState == null) {
            Fragment fragment = new CategoryPostsFragment();
            // Passing the intent's extras as arguments is how the fragment later reads
            // EXTRA_CATEGORY_ID through getArguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static class CategoryPostsFragment extends AbstractPostListFragment {
        @Override
        protected PostDataLoader initPostDataLoader() {
            return new PostDataLoader(getContext()) {
                @Override
                public void refreshData() {
                    // cleanup runs before the reload because requestInitialPostData appends to
                    // mCardDataList rather than replacing it.
                    cleanup();
                    requestInitialPostData();
                }

                @Override
                public void requestInitialPostData() {
                    DiaryDatabase database = DiaryDatabase.getInstance();
                    // getInt returns 0 if the argument is absent.
                    MemoryCategory category = database.getMemoryCategory(getArguments().getInt("EXTRA_CATEGORY_ID"));
                    for (Post post : database.getPostsByCategory(category)) {
                        mCardDataList.add(new DiaryItem(post));
                    }
                    // The listener gets a copy of mCardDataList, so later changes to the loader's
                    // list do not alter the list already handed over.
                    mOnDataLoadListener.onDataLoaded(new ArrayList<>(mCardDataList));
                }

                @Override
                public boolean requestPostDataMore(int page) {
                    // Everything was loaded in the first request, so there is never another page.
                    return false;
                }

                @Override
                protected void sortPostCard(List<PostItem> cardList) {
                }
            };
        }

        @Override
        protected boolean isDataLoadLockFragment() {
            return false;
        }

        @Override
        protected boolean isVisibleMultiSelectActionMode() {
            return false;
        }

        @Override
        public String getFragmentTag() {
            return "CategoryPostsFragment";
        }
    }
}
