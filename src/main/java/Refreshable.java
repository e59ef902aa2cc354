// Listener told by a Notifier that something changed.
public interface Refreshable {
    void onChanged(Object sender, Object arg);
}
