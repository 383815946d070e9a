/*
 * Keeps up to six recently used colors, newest first, read once from a string-set preference when
 * the store is built. add moves a color to the front, stamps it with the current time in seconds,
 * trims the list and rewrites the whole set. getColors returns the live list.
 */
package app.colorpicker2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.PrefUtils;

// Recent colors are persisted as "color;timestamp" strings
public class RecentColorStore {
    private List<RecentColor> recentColors = new ArrayList<>();
    private Context context;

    public RecentColorStore(Context c) {
        this.context = c;
        load();
    }

    private static int compareByTimestamp(RecentColor a, RecentColor b) {
        // Returns -1 when a is newer, so sorting puts the newest color first.
        return a.timestamp > b.timestamp ? -1 : 1;
    }

    private void load() {
        Set<String> stores = PrefUtils.getStringSet(context, "RECENT_COLOR_PREF",
                "RECENT_COLOR_KEY");

        for (String str : stores) {
            String[] parts = str.split(";");
            if (parts.length == 2) {
                // Entries that do not split into exactly two parts are skipped, and a non-numeric
                // part throws NumberFormatException.
                recentColors.add(new RecentColor(Integer.valueOf(parts[0]), Integer.valueOf(parts[1])));
            }
        }

        // Sort the recent colors, timestamp in descending order
        Collections.sort(recentColors, (a, b) -> RecentColorStore.compareByTimestamp(a, b));
    }

    public void add(int color) {
        for (RecentColor rc : recentColors) {
            if (rc.color == color) {
                recentColors.remove(rc);
                // Breaking right after the removal stops the loop before the iterator is used
                // again on the changed list.
                break;
            }
        }

        recentColors.add(0,
                new RecentColor(color, (int) (System.currentTimeMillis() / 1000)));
        if (recentColors.size() > 6) {
            // Remove the least recent color
            recentColors.remove(6);
        }

        Set<String> colorStrings = new HashSet<>();
        for (RecentColor rc : recentColors)
            colorStrings.add(rc.toPrefString());

        PrefUtils.putStringSet(context, "RECENT_COLOR_PREF", "RECENT_COLOR_KEY",
                colorStrings);
    }

    public List<RecentColor> getColors() {
        return recentColors;
    }
}
