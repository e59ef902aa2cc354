/**
 * Told when a control's value changes.
 */
public interface ControlListener {
    void controlChanged(ControlBase control, Object data);
}
