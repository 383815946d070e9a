/*
 * Pairs a tab type with its mutable visibility flag; equality also compares the current flag.
 */
package app.homescene

data class HomeSceneMenu(private val sceneType: HomeSceneType, private var isOn: Boolean) {
    fun getSceneType(): HomeSceneType {
        return sceneType
    }

    fun isOn(): Boolean {
        return isOn
    }

    fun setOn(on: Boolean) {
        isOn = on
    }
}
