@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {
    /**
     * Serializes as SerializedEnumEntries, so only the enum class is written and the entries are
     * rebuilt when read back.
     */
    private fun writeReplace(): Any = SerializedEnumEntries<T>(entries)

    override val size: Int get() = entries.size

    /**
     * getOrNull handles an ordinal beyond the array, and the identity check rejects a constant
     * from another enum that shares the ordinal.
     */
    override fun contains(element: T): Boolean {
        // O(1) complexity by checking only by ordinal instead of O(n) linear search
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: T): Int {
        // O(1) complexity by checking only by ordinal instead of O(n) linear search
        return when (entries.getOrNull(element.ordinal)) {
            element -> element.ordinal
            else -> -1
        }
    }

    override fun lastIndexOf(element: T): Int {
        // O(1) complexity by checking only by ordinal instead of O(n) linear search
        return indexOf(element)
    }

    override operator fun get(index: Int): T {
        checkElementIndex(index, entries.size)
        return entries[index]
    }
}
