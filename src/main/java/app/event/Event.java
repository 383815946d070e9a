/*
 * Immutable event carrying a required payload, a delivery Priority and an optional integer code.
 * The factories build EventValue instances with a null code at default, very-low or highest
 * priority.
 */
package app.event;

import com.google.android.datatransport.Priority;

public abstract class Event<T> {

    public static <T> Event<T> ofDefault(T payload) {
        return new EventValue<T>(null, payload, Priority.DEFAULT);
    }

    public static <T> Event<T> ofVeryLow(T payload) {
        return new EventValue<T>(null, payload, Priority.VERY_LOW);
    }

    public static <T> Event<T> ofHighest(T payload) {
        return new EventValue<T>(null, payload, Priority.HIGHEST);
    }

    public abstract Integer code();

    public abstract T payload();

    public abstract Priority priority();
}
