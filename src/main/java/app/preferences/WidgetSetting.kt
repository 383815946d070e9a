/*
 * Widget settings stored as ints under fixed keys and read back wrapped in their SettingValue
 * types. Each object falls back to the value of its own default, so an unset text size reads as
 * TextSize(40) and an unset transparency reads as Transparency(0).
 */
package app.preferences

import android.content.Context
import app.settings.SettingValue
import app.widget.TextSize
import app.widget.Transparency

sealed class WidgetSetting<E : SettingValue>(val key: String,
                                             val defaultValue: E)
    : Preference2<SettingValue>(key, defaultValue) {
    data object WidgetTextSize : WidgetSetting<TextSize>("WIDGET_TEXT_SIZE", TextSize(40)) {
        fun read(context: Context): TextSize {
            return TextSize(getPrefs(context).getInt(key, defaultValue.value))
        }
    }

    data object WidgetTransparency : WidgetSetting<Transparency>("WIDGET_TRANSPARENCY", Transparency(0)) {
        fun read(context: Context): Transparency {
            return Transparency(getPrefs(context).getInt(key, defaultValue.value))
        }
    }
}
