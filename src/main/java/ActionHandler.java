/**
 * Told which item the user picked from a PopupButton's menu.
 */
public interface ActionHandler {
    void itemSelected(PopupButton button, String item);
}
