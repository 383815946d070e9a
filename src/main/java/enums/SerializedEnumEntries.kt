package enums

import java.io.Serializable

/*
 * Serialized form of EnumEntriesList: only the enum class is stored,
 * and the entries are rebuilt from its constants on deserialization.
 */
internal class SerializedEnumEntries<E : Enum<E>>(entries: Array<E>) : Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

    private fun readResolve(): Any {
        // enumConstants come back in declaration order, so indices still equal ordinals after
        // deserialization.
        val entries = enumClass.enumConstants
        return enumEntries<E>(entries)
    }

    private companion object {
        private const val serialVersionUID = 0L
    }
}
