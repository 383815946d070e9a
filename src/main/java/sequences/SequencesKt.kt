package sequences

/**
 * Returns a sequence from the given iterator.
 *
 * The sequence can be iterated only once.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence = object : Sequence<T> {
        // Every call returns this same iterator, so a second walk would find it already exhausted.
        override fun iterator(): Iterator<T> = this@asSequence
    }
    // the iterator can be walked only once, so the sequence may be consumed only once
    return sequence.constrainOnce()
}


fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // An already constrained sequence is returned as is, so wrappers never nest.
    return if (this is ConsumeOnceSequence<*>) this else ConsumeOnceSequence(this)
}
