/*
 * Calls the registered listeners in the order they were added; a listener added twice is called
 * twice.
 */
import java.util.ArrayList;

// Keeps change listeners and tells them of a change.
public class Notifier {
    protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();

    public void addListener(Refreshable listener) {
        listeners.add(listener);
    }

    public void notifyListeners(Object sender, Object arg) {
        // The try surrounds the whole loop, so an exception from one listener is logged and the
        // listeners after it miss this change.
        try {
            for (Refreshable listener : listeners) {
                listener.onChanged(sender, arg);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
