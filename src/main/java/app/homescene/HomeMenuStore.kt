/*
 * Builds the home tab menu from shared preferences and writes it back. The saved order is a
 * colon-joined string of HomeSceneType names, which buildMenus splits, maps to types and pairs
 * with each tab's visibility flag. saveMenus writes the same keys from a list in its current
 * order. The menus are built once per store and the same list object is returned on every call, so
 * edits made through the adapter change it directly before saveMenus is called.
 */
package app.homescene

import android.content.Context
import app.util.PrefUtils

class HomeMenuStore(
    private val context: Context
) {

    /**
     * Lazy, so preferences are read only on first access; later saves do not rebuild it.
     */
    @get:JvmName("loadedMenus")
    private val menus: ArrayList<HomeSceneMenu> by lazy { buildMenus() }

    fun getMenus(): ArrayList<HomeSceneMenu> = menus

    private fun buildMenus(): ArrayList<HomeSceneMenu> {
        val list = arrayListOf<HomeSceneMenu>()
        val titles: List<String>
        // An empty result is treated as no order saved yet.
        val savedOrder = PrefUtils.getString(context, "SETTING_MAIN_TAB_PREF", "SHOW_TAB_ORDER")
        val tabOrder = savedOrder.split(":")
        // Fallback order when no tab order has been saved yet
        val defaultOrder = ""
        titles = if (savedOrder.isEmpty()) {
            if (defaultOrder.isEmpty()) {
                // Used only when there is neither a saved order nor a non-empty defaultOrder, and
                // it sets the first-run tab order.
                val defaultTitles = arrayListOf<String>()
                defaultTitles.add("RECENT")
                defaultTitles.add("CALENDAR")
                defaultTitles.add("MOOD")
                defaultTitles.add("PHOTO")
                defaultTitles.add("CATEGORY")
                defaultTitles.add("HASHTAG")
                defaultTitles.add("SUBSCRIBE_DAILY")
                defaultTitles
            } else {
                defaultOrder.split(":")
            }
        } else {
            tabOrder
        }
        titles.forEach { title ->
            if (title.isEmpty()) return@forEach
            // valueOf throws IllegalArgumentException for a name that is not in HomeSceneType, so
            // saved names must match the enum constants exactly.
            val sceneType = HomeSceneType.valueOf(title)
            when (sceneType) {
                // CATEGORY, HASHTAG and SUBSCRIBE_DAILY read their flags with PrefUtils' own
                // default, while the other four pass true as the default.
                HomeSceneType.CATEGORY -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.CATEGORY,
                        PrefUtils.getBoolean(context, "SETTING_MAIN_TAB_PREF", "SHOW_CATEGORY_TAB")
                    )
                )

                HomeSceneType.RECENT -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.RECENT,
                        PrefUtils.getBoolean(
                            context,
                            "SETTING_MAIN_TAB_PREF",
                            "SHOW_RECENT_TAB",
                            true
                        )
                    )
                )

                HomeSceneType.CALENDAR -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.CALENDAR,
                        PrefUtils.getBoolean(
                            context,
                            "SETTING_MAIN_TAB_PREF",
                            "SHOW_CALENDAR_TAB",
                            true
                        )
                    )
                )

                HomeSceneType.MOOD -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.MOOD,
                        PrefUtils.getBoolean(context, "SETTING_MAIN_TAB_PREF", "SHOW_MOOD_TAB", true)
                    )
                )

                HomeSceneType.PHOTO -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.PHOTO,
                        PrefUtils.getBoolean(context, "SETTING_MAIN_TAB_PREF", "SHOW_PHOTO_TAB", true)
                    )
                )

                HomeSceneType.HASHTAG -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.HASHTAG,
                        PrefUtils.getBoolean(context, "SETTING_MAIN_TAB_PREF", "SHOW_HASHTAG_TAB")
                    )
                )

                HomeSceneType.SUBSCRIBE_DAILY -> list.add(
                    HomeSceneMenu(
                        HomeSceneType.SUBSCRIBE_DAILY,
                        PrefUtils.getBoolean(context, "SETTING_MAIN_TAB_PREF", "SHOW_SUBSCRIBE_TAB")
                    )
                )
            }
        }
        return list
    }

    fun saveMenus(menuList: List<HomeSceneMenu>) {
        val sharedPref = context.getSharedPreferences("SETTING_MAIN_TAB_PREF", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        // Each name gets a trailing colon, so RECENT followed by MOOD gives "RECENT:MOOD:".
        var orderString = ""
        menuList.forEach { menu ->
            when (menu.getSceneType()) {
                HomeSceneType.CATEGORY -> editor.putBoolean("SHOW_CATEGORY_TAB", menu.isOn())
                HomeSceneType.RECENT -> editor.putBoolean("SHOW_RECENT_TAB", menu.isOn())
                HomeSceneType.CALENDAR -> editor.putBoolean("SHOW_CALENDAR_TAB", menu.isOn())
                HomeSceneType.MOOD -> editor.putBoolean("SHOW_MOOD_TAB", menu.isOn())
                HomeSceneType.PHOTO -> editor.putBoolean("SHOW_PHOTO_TAB", menu.isOn())
                HomeSceneType.HASHTAG -> editor.putBoolean("SHOW_HASHTAG_TAB", menu.isOn())
                HomeSceneType.SUBSCRIBE_DAILY -> editor.putBoolean(
                    "SHOW_SUBSCRIBE_TAB",
                    menu.isOn()
                )
            }
            orderString += menu.getSceneType().name + ":"
        }
        editor.putString("SHOW_TAB_ORDER", orderString)
        // All flags and the order go in one edit, and apply writes them to disk asynchronously.
        editor.apply()
    }
}
