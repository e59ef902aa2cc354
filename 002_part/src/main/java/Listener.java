/**
 * Receives events.
 */
public interface Listener {
    void handleEvent(Object data);
}
