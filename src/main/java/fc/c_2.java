package fc;

/**
 * A task continuation that handles task completion and returns a result.
 *
 * @param <TResult> The result type of the task being continued
 * @param <TContinuationResult> The result type returned from this continuation
 */
public interface c_2<TResult, TContinuationResult> {
    /**
     * Returns the result of continuing an {@link com.google.android.gms.tasks.Task}.
     */
    TContinuationResult then(final com.google.android.gms.tasks.Task<TResult> task) throws Exception;
}
