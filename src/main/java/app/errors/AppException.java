/*
 * Checked exception type that carries only a message string.
 */
package app.errors;

public class AppException extends Exception {
    public AppException(String msg) {
        super(msg);
    }
}
