package coroutine

/** Marker values for the suspension state of a coroutine */
public enum class SuspendState {
    /**
     * Constant order fixes each ordinal, so reordering changes ordinal and compareTo results.
     */
    COROUTINE_SUSPENDED, // suspended
    UNDECIDED, // undecided
    RESUMED // resumed
}
