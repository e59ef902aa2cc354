import java.awt.event.MouseEvent;

/**
 * A Tool that takes a left click on a chart: it keeps the click's place in data units and tells its listeners.
 */
public class PointerTool extends Tool {
    public double mouseX, mouseY;

    @Override
    public void onMouseEvent(CanvasEvent event) {
        try {
            if (event.action != MouseAction.MousePressed || event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
            mouseX = event.x;
            mouseY = event.y;
            notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void draw(DrawContext context) {
    }

    @Override
    public void reset() {
    }
}
