/*
 * Adapts this package's Sequence to Iterable by delegating each iterator call, and copies a
 * sequence into a List, using emptyList or listOf for zero or one element and an ArrayList
 * otherwise.
 */
package sequences

public fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> = this@asIterable.iterator()
    }
}


public fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    if (!iterator.hasNext()) return emptyList()
    val first = iterator.next()
    if (!iterator.hasNext()) return listOf(first)
    val list = ArrayList<T>()
    list.add(first)
    do {
        list.add(iterator.next())
    } while (iterator.hasNext())
    return list
}
