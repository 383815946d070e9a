package fc;

/**
 * {@link IllegalStateException} describing how an already completed {@link com.google.android.gms.tasks.Task} was completed.
 */

public final class d_2 extends IllegalStateException {
    private d_2(String msg, Throwable cause) {
        super(msg, cause);
    }

    public static IllegalStateException a(com.google.android.gms.tasks.Task<?> task) {
        // For a task that is not complete, a plain IllegalStateException is returned instead of a
        // d_2.
        if(!task.isComplete()){
            return new IllegalStateException(
                    "DuplicateTaskCompletionException can only be created from completed Task.");
        }

        String description;
        Exception exception = task.getException();
        // An exception takes precedence, and it becomes the cause. For the other branches the
        // cause is null.
        if (exception != null) {
            description = "failure";
        } else if (task.isSuccessful()) {
            String result = String.valueOf(task.getResult());
            // Capacity is only a size hint. A result of 42 gives "result 42".
            description = new StringBuilder(9 + result.length())
                    .append("result ")
                    .append(result)
                    .toString();
        } else if (task.isCanceled()) {
            description = "cancellation";
        } else {
            description = "unknown issue";
        }

        // The full message then reads "Complete with: result 42".
        return new d_2(new StringBuilder(19 + description.length())
                .append("Complete with: ")
                .append(description)
                .toString(), exception);
    }
}
