/*
 * Tests the diary-list widget in several steps. Two posts are stored, a widget is created from
 * DiaryWidgetProvider, and its root view is checked to be the list. The service's factory is then
 * created, loaded and read row by row. A third post is added and onDataSetChanged reloads the
 * rows. The expected order is newest time stamp first. The database is deleted after each test so
 * that stored posts do not carry over.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.widget.DiaryWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.database.DiaryDatabase;

/**
 * The diary-list home-screen widget: the provider sets up the list, the service's factory gives its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryWidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    private static void savePost(String key, String title, long secondsAgo) {
        Post post = new Post();
        post.key = key;
        post.title = post.body = title;
        // Time stamp in seconds, now minus secondsAgo: 7200 makes a post two hours old and 3600
        // one hour old.
        post.timeStamp = (int) (System.currentTimeMillis() / 1000L - secondsAgo);
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        // insertPost returns true when the row is written; the assert stops the test during setup
        // if it is not.
        assertTrue(DiaryDatabase.getInstance().insertPost(post));
    }

    /** The loader reads the database on an io thread and hands the rows over on the main thread. */
    private static void settle() throws InterruptedException {
        // 25 rounds of a 20 ms sleep followed by a main looper idle, about half a second of real
        // time in all.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String rowText(RemoteViewsService.RemoteViewsFactory rows, int position) {
        // Applies the row's RemoteViews into a throwaway FrameLayout parent to get real views
        // whose text can be read.
        View row = rows.getViewAt(position).apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(R.id.post_body)).getText().toString();
    }

    @Test
    public void theWidgetListsTheDiarysPostsNewestFirstAndTakesNewOnesOnRefresh() throws Exception {
        savePost("k1", "Older", 7200);
        savePost("k2", "Newer", 3600);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DiaryWidgetProvider.class, R.layout.widget_diary);
        // The view for the new widget carries the diary_list id, showing that the provider
        // installed the list layout.
        assertEquals(R.id.diary_list, widgets.getViewFor(id).getId());

        DiaryWidgetService service = Robolectric.setupService(DiaryWidgetService.class);
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(
                new Intent(app, DiaryWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        rows.onCreate();
        settle();
        assertEquals(2, rows.getCount());
        assertEquals("Newer", rowText(rows, 0));
        assertEquals("Older", rowText(rows, 1));

        // Sixty seconds old makes it newer than both earlier posts, so it must move to row 0.
        savePost("k3", "Newest", 60);
        rows.onDataSetChanged();
        settle();
        assertEquals(3, rows.getCount());
        assertEquals("Newest", rowText(rows, 0));
    }
}
