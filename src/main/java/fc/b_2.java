package fc;

/**
 * Use {@link b_2} to create an {@link a_2} to pass into cancelable tasks.
 */

public class b_2 {
    private final v_2 a = new v_2();

    /**
     * Cancels the {@link a_2} created by this {@link b_2}.
     */
    public void a() {
        // Every a_2 returned by b() shares this one cancellation.
        this.a.b();
    }

    /**
     * @return an {@link a_2} that can be passed into cancelable tasks
     */
    public a_2 b() {
        // Returns the same object on every call.
        return this.a;
    }
}
