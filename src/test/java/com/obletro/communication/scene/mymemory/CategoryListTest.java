package com.obletro.communication.scene.mymemory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DiaryDatabase;
import app.memory.MemoryCategory;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    @Test
    public void tappingACategoryInCategorizeModeFilesThePost() {
        DiaryDatabase.getInstance().deleteDatabase();
        DiaryDatabase db = DiaryDatabase.getInstance();
        db.updateMemoryCategory(new MemoryCategory(100, "Trips", 0xff00ff00, 0));
        Post post = new Post();
        post.key = "k1";
        post.timeStamp = 1715900000;
        db.insertPost(post);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .setAction("ACTION_CATEGORIZE_MEMORY").putExtra("EXTRA_POST_KEY", "k1");
        Activity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Trips".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
            }
        }

        assertEquals(100, db.getPostByKey("k1").memoryCategoryId);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Trips", shadowOf(activity).getResultIntent()
                .<MemoryCategory>getParcelableExtra("EXTRA_MEMORY_CATEGORY").getName());
    }
}
