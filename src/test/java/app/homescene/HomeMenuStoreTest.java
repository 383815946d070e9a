/*
 * Checks that the home tab list survives being rebuilt from storage after it is changed through
 * the settings adapter. The adapter's change listener saves the adapter's list into the store on
 * every change, as the settings screen does. The test then moves and toggles tabs and reads the
 * result back from a fresh store.
 */
package app.homescene;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuStoreTest {

    @Test
    public void tabOrderAndSwitchesChangedInTheSettingsListSurviveANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        HomeMenuStore store = new HomeMenuStore(context);
        // The defaults in order, where "+" means a shown tab and "-" a hidden one.
        assertEquals("RECENT+ CALENDAR+ MOOD+ PHOTO+ CATEGORY- HASHTAG- SUBSCRIBE_DAILY-", describe(store.getMenus()));

        // Wired as the tab settings screen wires it: each change is saved at once.
        HomeMenuAdapter adapter = new HomeMenuAdapter(context, store.getMenus());
        adapter.setChangeListener(() -> store.saveMenus(adapter.getMenuList()));
        // Moving position 0 to 1 swaps RECENT and CALENDAR, so CALENDAR now sits at position 0.
        adapter.onMove(0, 1);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        HomeMenuViewHolder calendar = adapter.onCreateViewHolder(list, 0);
        // Position 0 is now CALENDAR, and the click turns it off.
        adapter.onBindViewHolder(calendar, 0);
        calendar.itemView.performClick();
        HomeMenuViewHolder category = adapter.onCreateViewHolder(list, 0);
        // Position 4 is CATEGORY, and the click below turns it on.
        adapter.onBindViewHolder(category, 4);
        category.itemView.performClick();

        // A new store reads only what was saved, so this shows both the order and the switches
        // were saved.
        assertEquals("CALENDAR- RECENT+ MOOD+ PHOTO+ CATEGORY+ HASHTAG- SUBSCRIBE_DAILY-",
                describe(new HomeMenuStore(context).getMenus()));
    }

    private static String describe(List<HomeSceneMenu> menus) {
        StringBuilder text = new StringBuilder();
        for (HomeSceneMenu menu : menus)
            text.append(text.length() == 0 ? "" : " ").append(menu.getSceneType().name()).append(menu.isOn() ? "+" : "-");
        return text.toString();
    }
}
