/*
 * Receives delivered events, or a failed event together with its EventFailure.
 */
package app.event;

public interface EventHandler<T> {
    void onEvent(Event<T> event);

    void onFailure(Event<T> failedEvent, EventFailure failure);
}
