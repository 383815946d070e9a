/*
 * Sealed common root for typed preferences, each with a key and a default.
 */
package app.preferences

sealed class Preference2<E>(private val key: String, private val defaultValue: E)
