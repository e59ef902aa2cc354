import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * A Tool that picks a line on a chart: pressed at one end, dragged and released at the other; it tells its listeners
 * while the line moves (adjusting, dragging) and once released, with the line's angle.
 */
public class LinePicker extends Tool {
    public boolean active = false;         //a picked line is shown
    public boolean dragging = false;       //from the press to the release
    public boolean adjusting = false;      //told while the end still moves
    public double x1, y1, x2, y2;
    /** Angle of the line from the x axis, radians. */
    public double angle;
    public Color lineColor = Color.blue;
    public Stroke lineStroke = new BasicStroke(2f);

    @Override
    public void onMouseEvent(CanvasEvent event) {
        try {
            if (event.action == MouseAction.MousePressed) {
                if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
                x1 = x2 = event.x;
                y1 = y2 = event.y;
                angle = 0;
                active = true;
                dragging = true;
                return;
            }
            if (!dragging) return;
            if (event.action == MouseAction.MouseDragged) {
                moveEnd(event);
                adjusting = true;
                notifyListeners(this, null);
            } else if (event.action == MouseAction.MouseReleased) {
                moveEnd(event);
                adjusting = false;
                dragging = false;
                notifyListeners(this, null);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void moveEnd(CanvasEvent event) {
        x2 = event.x;
        y2 = event.y;
        angle = Math.atan2(y2 - y1, x2 - x1);
    }

    @Override
    public void draw(DrawContext context) {
        try {
            if (!active && !dragging) return;
            PixelTransform transform = context.transform;
            Graphics2D graphics = context.graphics;
            graphics.setColor(lineColor);
            graphics.setStroke(lineStroke);
            graphics.drawLine((int) (transform.getScaleX() * x1 + transform.getOffsetX()), (int) (transform.getScaleY() * y1 + transform.getOffsetY()),
                    (int) (transform.getScaleX() * x2 + transform.getOffsetX()), (int) (transform.getScaleY() * y2 + transform.getOffsetY()));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
        active = false;
        dragging = false;
        adjusting = false;
    }
}
