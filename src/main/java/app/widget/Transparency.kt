package app.widget

import app.settings.SettingValue

/** The widget background's transparency in percent: 0 opaque, 100 fully transparent. */
data class Transparency(override val value: Int) : SettingValue {
    val alpha: Int get() = 255 * (100 - value) / 100
}
