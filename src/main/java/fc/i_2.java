package fc;

/**
 * Listener registered on an {@link a_2} to be told about cancellation.
 */
public interface i_2 {
    /**
     * m_2 implements this to forward a token's cancellation to its own task.
     */
    void onCanceled();
}
