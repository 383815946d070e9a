package app.widget

import app.settings.SettingValue

/** The widget's text size; 40 is the normal size. */
data class TextSize(override val value: Int) : SettingValue {
    val scale: Float get() = value / 40f
}
