/*
 * Wraps an enum's constant array as an ordered EnumEntries list.
 */
package enums

@PublishedApi
internal fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    return EnumEntriesList(entries)
}
