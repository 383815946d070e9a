package fc;

/**
 * A listener called when an {@link l_2} is canceled.
 */
public interface e_2 {
    /**
     * j0_2 implements this to pass a continuation's cancellation on to its task.
     */
    void onCanceled();
}
