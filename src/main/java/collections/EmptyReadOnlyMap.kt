/*
 * A singleton empty read-only map. Every lookup gives null or false and every view is empty. It
 * equals any empty Map and has hash code 0, as the Map contract requires for an empty map.
 */
package collections

import java.io.Serializable

internal object EmptyReadOnlyMap : kotlin.collections.Map<Any?, Nothing>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274

    /**
     * Deserialization resolves to the singleton instead of a new copy, so only one instance
     * exists.
     */
    private fun readResolve(): Any {
        return EmptyReadOnlyMap
    }

    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = emptySet()

    override fun containsValue(value: Nothing): Boolean {
        return false
    }

    override val keys: Set<Any?>
        get() = emptySet()

    override fun equals(other: Any?): Boolean {
        return other is Map<*, *> && other.isEmpty()
    }

    override val values: Collection<Nothing>
        get() = emptyList()

    override val size: Int
        get() = 0

    override fun get(key: Any?): Nothing? {
        return null
    }

    override fun containsKey(key: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun isEmpty(): Boolean {
        return true
    }

    override fun toString(): String {
        return "{}"
    }
}
