package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesWrittenOnceAreReadThroughAnotherContext() {
        PrefUtils.putBoolean(app, "SETTING_PREF", "HIDE_DATE", true);
        PrefUtils.putInt(app, "Common_pref", "DATA_BACKUP_POST_COUNT", 7);
        PrefUtils.putLong(app, "Common_pref", "USER_REGISTRATION_TIME", 1700000000000L);
        PrefUtils.putString(app, "SETTING_PREF", "THEME_COLOR_KEY", "BLUE");
        PrefUtils.putStringSet(app, "POST_PREF", "LIKED", Collections.singleton("k1"));

        Context other = new ContextWrapper(app.getApplicationContext());
        assertTrue(PrefUtils.getBoolean(other, "SETTING_PREF", "HIDE_DATE"));
        assertEquals(7, PrefUtils.getInt(other, "Common_pref", "DATA_BACKUP_POST_COUNT"));
        assertEquals(1700000000000L, PrefUtils.getLong(other, "Common_pref", "USER_REGISTRATION_TIME", 0L));
        assertEquals("BLUE", PrefUtils.getString(other, "SETTING_PREF", "THEME_COLOR_KEY"));
        assertEquals(Collections.singleton("k1"), PrefUtils.getStringSet(other, "POST_PREF", "LIKED"));
        // The same key in another file is a separate value.
        assertFalse(PrefUtils.getBoolean(other, "POST_PREF", "HIDE_DATE"));
    }

    @Test
    public void unsetKeysGiveTheDefaults() {
        assertEquals(-1, PrefUtils.getInt(app, "Common_pref", "DATA_BACKUP_FILE_VERSION", -1));
        assertEquals(0, PrefUtils.getInt(app, "Common_pref", "DATA_BACKUP_FILE_VERSION"));
        assertTrue(PrefUtils.getBoolean(app, "SETTING_PREF", "MEMORY_ALARM", true));
        assertEquals("", PrefUtils.getString(app, "SETTING_PREF", "DIARY_ALARM_PHRASE"));
        assertTrue(PrefUtils.getStringSet(app, "POST_PREF", "LIKED").isEmpty());
    }

    @Test
    public void aStringSetChangesOnlyWhenPutBack() {
        PrefUtils.putStringSet(app, "POST_PREF", "LIKED", Collections.singleton("k1"));

        Set<String> liked = PrefUtils.getStringSet(app, "POST_PREF", "LIKED");
        liked.add("k2");
        assertEquals(1, PrefUtils.getStringSet(app, "POST_PREF", "LIKED").size());

        PrefUtils.putStringSet(app, "POST_PREF", "LIKED", liked);
        assertEquals(2, PrefUtils.getStringSet(app, "POST_PREF", "LIKED").size());
    }

    @Test
    public void clearPrefEmptiesOnlyItsFile() {
        PrefUtils.putInt(app, "Common_pref", "DATA_BACKUP_POST_COUNT", 7);
        PrefUtils.putInt(app, "POST_PREF", "IS_WRITE_POST_COUNT", 3);

        PrefUtils.clearPref(app, "Common_pref");

        assertEquals(0, PrefUtils.getInt(app, "Common_pref", "DATA_BACKUP_POST_COUNT"));
        assertEquals(3, PrefUtils.getInt(app, "POST_PREF", "IS_WRITE_POST_COUNT"));
    }
}
