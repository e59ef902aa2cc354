/**
 * Receives events: plain ones, and the model events the EventBus sends.
 */
public interface Listener {
    default void handleEvent(Object data) {
    }

    default void onModelEvent(EventType type, Object source, Object info) {
    }
}
