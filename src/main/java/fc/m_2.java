package fc;

/**
 * An {@link l_2} source that can be canceled with an {@link a_2}.
 */
public class m_2<TResult> {
    private final q0_2 a = new q0_2<>();

    /**
     * Registers a cancellation listener on the {@link a_2} that will cancel the task.
     *
     * @param cancellationToken {@link a_2} to register listener on
     */
    public m_2(a_2 cancellationToken) {
        // Cancelling the token calls z() on this source's task.
        cancellationToken.a(new i_2() {
            @Override
            public final void onCanceled() {
                m_2.this.a.z();
            }
        });
    }

    public m_2() {}

    public void b(Exception exception) {
        this.a.x(exception);
    }

    public void c(TResult result) {
        this.a.y(result);
    }

    /**
     * Unlike b and c, these return the boolean result from A and B.
     */
    public boolean d(Exception exception) {
        return this.a.A(exception);
    }

    public boolean e(TResult result) {
        return this.a.B(result);
    }

    /**
     * Always returns the same task object.
     */
    public l_2<TResult> a() {
        return this.a;
    }
}
