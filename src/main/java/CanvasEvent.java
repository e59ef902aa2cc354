import java.awt.event.MouseEvent;

/**
 * A mouse event on a chart, with its position in data units.
 */
public class CanvasEvent {
    public MouseAction action;
    public MouseEvent mouseEvent;
    public double x;
    public double y;

    public CanvasEvent(MouseAction action, MouseEvent mouseEvent, double x, double y) {
        this.action = action;
        this.mouseEvent = mouseEvent;
        this.x = x;
        this.y = y;
    }
}
