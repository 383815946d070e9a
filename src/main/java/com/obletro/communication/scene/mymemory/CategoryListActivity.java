package com.obletro.communication.scene.mymemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.ArrayList;

import app.database.DiaryDatabase;
import app.memory.EditableCategoryHolder;
import app.memory.MemoryCategory;
import app.ui.BaseActivity;
import app.util.CommonUtils;

/**
 * The memory category list (the role of MyMemoryCategoryActivity, on DiaryDatabase's categories). In
 * categorize mode (ACTION_CATEGORIZE_MEMORY) a tap files the post(s) of EXTRA_POST_KEY or
 * EXTRA_POST_KEY_LIST under the category and returns RESULT_OK with the category as
 * EXTRA_MEMORY_CATEGORY; otherwise a tap opens the category's posts.
 */
public class CategoryListActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private ArrayList<MemoryCategory> categories = new ArrayList<>();

    private final RecyclerView.Adapter<EditableCategoryHolder> adapter = new RecyclerView.Adapter<EditableCategoryHolder>() {
        @NonNull
        @Override
        public EditableCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EditableCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EditableCategoryHolder holder, int position) {
            MemoryCategory category = categories.get(position);
            holder.bind(category, false);
            holder.itemView.setOnClickListener(view -> onCategoryClick(category));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recycler = new RecyclerView(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        setContentView(recycler);
        if (isCategorizeMode()) {
            setTitle(R.string.categorizeMemories);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume, so changes made in another screen show on return.
        DiaryDatabase database = DiaryDatabase.getInstance();
        categories = database.getMemoryCategories();
        for (MemoryCategory category : categories) {
            category.setCount(database.countByCategory(category.getId()));
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isCategorizeMode() {
        return "ACTION_CATEGORIZE_MEMORY".equals(getIntent().getAction());
    }

    private void onCategoryClick(MemoryCategory category) {
        if (isCategorizeMode()) {
            ArrayList<String> postKeys = getIntent().getStringArrayListExtra("EXTRA_POST_KEY_LIST");
            if (postKeys == null) {
                postKeys = new ArrayList<>();
                if (getIntent().getStringExtra("EXTRA_POST_KEY") != null) {
                    postKeys.add(getIntent().getStringExtra("EXTRA_POST_KEY"));
                }
            }
            for (String postKey : postKeys) {
                DiaryDatabase.getInstance().setMemoryCategoryId(postKey, category.getId());
            }
            CommonUtils.logAnalyticsEvent(this, "categorize_memory", null);
            setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEMORY_CATEGORY", category));
            finish();
        } else {
            PostListInCategoryActivity.startWithCategory(this, category);
        }
    }

    public static final class Companion {
        /** The request code is 18 for categorize and 40 for browse. */
        public void start(int[] startingLocation, Activity activity, boolean categorize, String postKey) {
            Intent intent = new Intent(activity, CategoryListActivity.class);
            intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
            if (categorize) {
                intent.setAction("ACTION_CATEGORIZE_MEMORY");
            }
            intent.putExtra("EXTRA_POST_KEY", postKey);
            activity.startActivityForResult(intent, categorize ? 18 : 40);
        }
    }
}
