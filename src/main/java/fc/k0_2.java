package fc;

/**
 * A callback to be executed upon task termination.
 */
interface k0_2<TResult> {
    /**
     * zzc drops the held listener, so a run already scheduled later does nothing.
     */
    void a(final com.google.android.gms.tasks.Task task);
    void zzc();
}
