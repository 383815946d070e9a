/*
 * IOException that carries an HTTP status code with its message. Each constructor chains into the
 * four-argument one, and -1 stands for an unknown status; for example, new
 * HttpStatusException(404) reads "Http request failed with status code: 404".
 */
package app.imaging;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class HttpStatusException extends IOException {

    private final int mStatusCode;
    private static final long serialVersionUID = 1;

    public HttpStatusException(int statusCode) {
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpStatusException(@NonNull String message) {
        this(message, -1);
    }

    public HttpStatusException(@NonNull String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpStatusException(@NonNull String message, int statusCode, Throwable cause) {
        super(message, cause);
        mStatusCode = statusCode;
    }
}
