import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse tool of an InterpolationLayer on a map: a click adds a control point (its box half a size wide each way), a
 * click on a point selects it and a drag moves it, a shift-click removes the point nearest the mouse.
 */
public class ControlPointTool extends Tool {
    /** Pixels within which a click takes a point rather than adding one. */
    public static final int REACH = 8;
    protected InterpolationLayer layer;
    /** Half size of a new point's box, in data units. */
    public double boxSize;
    protected boolean dragging;

    public ControlPointTool(InterpolationLayer layer) {
        this.layer = layer;
        boxSize = layer.cellSize;
    }

    @Override
    public void onMouseEvent(CanvasEvent event) {
        try {
            MouseEvent mouse = event.mouseEvent;
            if (event.action == MouseAction.MousePressed && mouse.getButton() == MouseEvent.BUTTON1) {
                moved = false;
                if ((mouse.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0) {
                    layer.removePointNear(mouse.getX(), mouse.getY());
                } else if (isNearPoint(mouse.getX(), mouse.getY())) {
                    layer.selectPointNear(mouse.getX(), mouse.getY());
                    dragging = layer.getSelected() != null;
                } else {
                    layer.addPoint(event.x, event.y, boxSize, boxSize);
                }
                needsRepaint = true;
                notifyListeners(this, null);
            } else if (event.action == MouseAction.MouseDragged && dragging) {
                layer.getSelected().x = event.x;
                layer.getSelected().y = event.y;
                moved = true;
                needsRepaint = true;
            } else if (event.action == MouseAction.MouseReleased && dragging) {
                dragging = false;
                if (moved) {
                    layer.refreshGrid();
                    layer.save();
                }
                notifyListeners(this, null);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // a point drawn within REACH pixels of the mouse
    protected boolean isNearPoint(int x, int y) {
        for (ControlPoint point : layer.points) {
            if (Math.abs(x - point.screenX) + Math.abs(y - point.screenY) <= REACH) return true;
        }
        return false;
    }

    /** The layer draws the points. */
    @Override
    public void draw(DrawContext context) {
    }

    @Override
    public void reset() {
        dragging = false;
        moved = false;
    }
}
