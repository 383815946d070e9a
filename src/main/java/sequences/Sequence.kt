package sequences

/**
 * Values come only through iterator(); some implementations allow just one call.
 */
interface Sequence<T> {
    /**
     * Returns an iterator over all values of this sequence.
     */
    operator fun iterator(): Iterator<T>
}
