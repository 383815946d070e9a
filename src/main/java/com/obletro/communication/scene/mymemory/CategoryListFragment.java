/*
 * Lists the memory categories with their post counts through the base post-list fragment, using a
 * loader that reads DiaryDatabase directly instead of fetching posts.
 */
package com.obletro.communication.scene.mymemory;

import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.ArrayList;
import java.util.List;

import app.database.DiaryDatabase;
import app.feed.CategoryItem;
import app.feed.ListItem;
import app.feed.PostItem;
import app.memory.MemoryCategory;

/**
 * The CATEGORY tab: the memory categories with the number of posts in each. A tap opens the
 * category's posts.
 */
public class CategoryListFragment extends AbstractPostListFragment {

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new PostDataLoader(getContext()) {
            @Override
            public void refreshData() {
                requestInitialPostData();
            }

            @Override
            public void requestInitialPostData() {
                // Reads synchronously and delivers all categories in one onDataLoaded call, each
                // count set before its row is wrapped; refreshData runs the same read again.
                DiaryDatabase database = DiaryDatabase.getInstance();
                List<ListItem> items = new ArrayList<>();
                for (MemoryCategory category : database.getMemoryCategories()) {
                    category.setCount(database.countByCategory(category.getId()));
                    items.add(new CategoryItem(category));
                }
                mOnDataLoadListener.onDataLoaded(items);
            }

            @Override
            public boolean requestPostDataMore(int page) {
                // Always false, since the whole list comes in one load and there are no further
                // pages.
                return false;
            }

            // Does nothing, so no sorting is applied to the rows here.
            @Override
            protected void sortPostCard(List<PostItem> cardList) {
            }
        };
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "CategoryListFragment";
    }
}
