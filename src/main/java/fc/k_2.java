package fc;

public interface k_2<TResult, TContinuationResult> {
    /**
     * Returning null is treated by j0_2 as a failure.
     */
    l_2<TContinuationResult> then(final TResult result) throws Exception;
}
