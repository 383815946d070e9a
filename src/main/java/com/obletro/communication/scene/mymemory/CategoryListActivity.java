/*
 * Lists DiaryDatabase's memory categories, each with its post count, and acts on a tap in one of
 * two ways chosen by the starting intent's action. reload re-reads the categories and their counts
 * into the categories field on each resume and after each save or delete. The single adapter binds
 * from that field, so the list shows the last reload. The editMode flag, flipped from the toolbar,
 * changes both how rows are bound and the edit menu title. Dragging a row by its handle goes
 * through touchHelper, and each move rewrites the sort order of every category in the database.
 */
package com.obletro.communication.scene.mymemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.ArrayList;

import app.database.DiaryDatabase;
import app.memory.EditableCategoryHolder;
import app.memory.MemoryCategory;
import app.memory.ReorderSwipeCallback;
import app.memory.SwipeMoveListener;
import app.ui.BaseActivity;
import app.util.CommonUtils;

/**
 * The memory category list (the role of MyMemoryCategoryActivity, on DiaryDatabase's categories). In
 * categorize mode (ACTION_CATEGORIZE_MEMORY) a tap files the post(s) of EXTRA_POST_KEY or
 * EXTRA_POST_KEY_LIST under the category and returns RESULT_OK with the category as
 * EXTRA_MEMORY_CATEGORY; otherwise a tap opens the category's posts. The toolbar adds a category
 * and switches the rows to edit mode, whose icons rename, delete and (by the handle) reorder it.
 */
public class CategoryListActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    /**
     * Replaced as a whole by reload; the adapter and the drag callback read whatever list the
     * field holds at the time.
     */
    private ArrayList<MemoryCategory> categories = new ArrayList<>();
    private boolean editMode;
    /**
     * Created in onCreate after the adapter is set on the recycler; the handle's touch listener
     * starts drags through it.
     */
    private ItemTouchHelper touchHelper;

    private final RecyclerView.Adapter<EditableCategoryHolder> adapter = new RecyclerView.Adapter<EditableCategoryHolder>() {
        @NonNull
        @Override
        public EditableCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EditableCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EditableCategoryHolder holder, int position) {
            MemoryCategory category = categories.get(position);
            // Every bind reattaches the row's listeners to the category now at this position, so
            // recycled rows act on the right one.
            holder.bind(category, editMode);
            holder.itemView.setOnClickListener(view -> onCategoryClick(category));
            holder.itemView.findViewById(R.id.edit_icon).setOnClickListener(view -> showNameDialog(category));
            holder.itemView.findViewById(R.id.delete_icon).setOnClickListener(view -> confirmDelete(category));
            holder.itemView.findViewById(R.id.drag_icon).setOnTouchListener((view, event) -> {
                // Only the press on the handle starts a drag, and returning false leaves the touch
                // unconsumed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ReorderSwipeCallback(new SwipeMoveListener() {
            @Override
            public boolean onMove(int fromPosition, int toPosition) {
                // Moves the element rather than swapping it: moving from 0 to 2 in [A, B, C] gives
                // [B, C, A].
                categories.add(toPosition, categories.remove(fromPosition));
                adapter.notifyItemMoved(fromPosition, toPosition);
                // CATEGORY_ORDER follows the list's new order.
                for (int i = 0; i < categories.size(); i++) {
                    // Each category is rewritten with its index, not only the moved one, because a
                    // move shifts every row between the two positions; three categories mean three
                    // writes for each step of the drag.
                    categories.get(i).setSortOrder(i);
                    DiaryDatabase.getInstance().updateMemoryCategory(categories.get(i));
                }
                return true;
            }

            @Override
            public void onSwiped(int position) {
            }
        }));
        touchHelper.attachToRecyclerView(recycler);
        // The title changes only in categorize mode; browsing keeps the default title.
        if (isCategorizeMode()) {
            setTitle(R.string.categorizeMemories);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_list, menu);
        // invalidateOptionsMenu on each toggle runs this again, so the title shows what the next
        // tap does: edit while browsing, done while editing.
        menu.findItem(R.id.menu_edit_category).setTitle(editMode ? R.string.doneEditCategories : R.string.editCategories);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_category) {
            showNameDialog(null);
            return true;
        } else if (item.getItemId() == R.id.menu_edit_category) {
            // Every row is redrawn through notifyDataSetChanged, so all of them bind with the new
            // mode.
            editMode = !editMode;
            invalidateOptionsMenu();
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Names a new category (null) or renames the given one; an empty name changes nothing. */
    private void showNameDialog(MemoryCategory category) {
        EditText input = new EditText(this);
        if (category != null) {
            input.setText(category.getName());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.categoryName)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> saveCategory(category, input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A new category takes the next free id, the last place and a colour of the anniversary palette. */
    private void saveCategory(MemoryCategory category, String name) {
        if (name.isEmpty()) {
            return;
        }
        MemoryCategory saved;
        if (category == null) {
            // The new id is one past the largest id, not the count: ids 0, 2 and 5 give 6, and no
            // categories give 0.
            int id = 0;
            for (MemoryCategory c : categories) {
                id = Math.max(id, c.getId() + 1);
            }
            int[] colors = getResources().getIntArray(R.array.anniversary_color_array);
            // The colour is picked by id modulo the palette size: with 8 colours, id 9 takes
            // colours[1].
            saved = new MemoryCategory(id, name, colors[id % colors.length], 0);
            saved.setSortOrder(categories.size());
        } else {
            // A rename keeps the id, colour and place and changes only the name; both paths are
            // written with updateMemoryCategory.
            saved = new MemoryCategory(category.getId(), name, category.getColor(), 0);
            saved.setSortOrder(category.getSortOrder());
        }
        DiaryDatabase.getInstance().updateMemoryCategory(saved);
        CommonUtils.loadValueMap();
        // Re-reading from the database makes the new or renamed row appear with its count.
        reload();
    }

    /** Its posts stay, without a category (DiaryDatabase.deleteMemoryCategory). */
    private void confirmDelete(MemoryCategory category) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.deleteCategoryConfirm, category.getName()))
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    DiaryDatabase.getInstance().deleteMemoryCategory(category);
                    reload();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume, so changes made in another screen show on return.
        reload();
    }

    private void reload() {
        DiaryDatabase database = DiaryDatabase.getInstance();
        categories = database.getMemoryCategories();
        for (MemoryCategory category : categories) {
            category.setCount(database.countByCategory(category.getId()));
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isCategorizeMode() {
        // Read from the intent on each call; the action is the one Companion.start sets when
        // categorize is true.
        return "ACTION_CATEGORIZE_MEMORY".equals(getIntent().getAction());
    }

    private void onCategoryClick(MemoryCategory category) {
        if (isCategorizeMode()) {
            // The list extra wins; only without it does the single EXTRA_POST_KEY count. With
            // neither, no post is filed but RESULT_OK is still returned.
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
            // The caller gets the chosen category itself in the result extra, whether or not any
            // post was filed.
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
            // Always put, holding null when no key is given; onCategoryClick then files nothing
            // for it.
            intent.putExtra("EXTRA_POST_KEY", postKey);
            activity.startActivityForResult(intent, categorize ? 18 : 40);
        }
    }
}
