/*
 * Continuation that maps a task's result to a further Task.
 */
package fc;

public interface k_2<TResult, TContinuationResult> {
    com.google.android.gms.tasks.Task<TContinuationResult> then(final TResult result) throws Exception;
}
