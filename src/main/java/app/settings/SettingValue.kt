package app.settings

/**
 * A setting kept as a plain int.
 */
interface SettingValue {
    val value: Int
}
