/*
 * Boolean settings under fixed keys, each read from the shared preference file and falling back to
 * its default when unset.
 */
package app.preferences

import android.content.Context

sealed class BooleanPreference(val key: String, val defaultValue: Boolean) :
    Preference2<Boolean>(key, defaultValue) {

    data object FocusOnCurrentWeek: BooleanPreference("FOCUS_ON_CURRENT_WEEK", false)

    fun read(context: Context): Boolean {
        return getPrefs(context).getBoolean(key, defaultValue)
    }
}
