package app.event;

/**
 * These factories always leave the code null, and only the priority differs between them.
 */
public abstract class Event<T> {

    public static <T> Event<T> ofDefault(T payload) {
        return new EventValue<T>(null, payload, EventPriority.DEFAULT);
    }

    public static <T> Event<T> ofVeryLow(T payload) {
        return new EventValue<T>(null, payload, EventPriority.VERY_LOW);
    }

    public static <T> Event<T> ofHighest(T payload) {
        return new EventValue<T>(null, payload, EventPriority.HIGHEST);
    }

    public abstract Integer code();

    public abstract T payload();

    public abstract EventPriority priority();
}
