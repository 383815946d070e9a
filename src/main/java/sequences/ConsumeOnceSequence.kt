/*
 * Lets a sequence be iterated only once: the first iterator call atomically takes and clears the
 * stored sequence, and any later call, from any thread, throws IllegalStateException.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

class ConsumeOnceSequence<T> constructor(sequence: Sequence<T>) : Sequence<T> {
    private val sequence = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val oldSequence = sequence.getAndSet(null)
        if (oldSequence != null) {
            return oldSequence.iterator()
        } else {
            throw IllegalStateException("This sequence can be consumed only once.")
        }
    }
}
