import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends model events to the listeners that registered, on the caller's thread.
 */
public class EventBus {
    protected static CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Tells every listener of the event; a failing listener does not stop the others. */
    public static void post(EventType type, Object source, Object info) {
        for (Listener listener : listeners) {
            try {
                listener.onModelEvent(type, source, info);
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        }
    }

    /** The row picked in the primary table. */
    public static void notifyPrimary(Object source, int row) {
        post(EventType.PrimarySelected, source, row);
    }

    /** The row picked in the secondary table. */
    public static void notifySecondary(Object source, int row) {
        post(EventType.SecondarySelected, source, row);
    }
}
