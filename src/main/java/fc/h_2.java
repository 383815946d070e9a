package fc;

/**
 * A listener which will be executed on successful completion of an {@link l_2}.
 */
public interface h_2<TResult> {
    /**
     * Called upon successful completion of an {@link l_2}.
     *
     * @param result the result of the operation that succeeded
     */
    void onSuccess(TResult result);
}
