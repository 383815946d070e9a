/*
 * All preference access shares one private SharedPreferences file; clearAll removes every key, and
 * apply writes the change to disk asynchronously.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

fun getPrefs(context: Context): SharedPreferences {
    return openPrefs(context)
}

fun clearAll(context: Context) {
    val prefs = openPrefs(context)
    prefs.edit().clear().apply()
}

private fun openPrefs(context: Context): SharedPreferences {
    return context.getSharedPreferences("mincal_prefs", Context.MODE_PRIVATE)
}
