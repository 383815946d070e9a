package app.errors;

import core.DiaryCategoryLinks;

/**
 * Carries only a message; no cause or other state is added here.
 */
public class AppException extends DiaryCategoryLinks {
    public AppException(String msg) {
        super(msg);
    }
}
