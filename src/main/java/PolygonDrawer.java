/*
 * Builds a polygon from left-button presses in chart data units while active and draws it as
 * connected lines. onMouseEvent fills corners and sets updating, closed and needsRepaint, and draw
 * reads corners and closed. Listeners are told after each added corner and after closing, and read
 * the points through getPointCount, getX and getY.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * A Tool that draws a polygon on a chart while active: each left click adds a corner (updating), a double click closes
 * the polygon and tells the listeners; the next click starts a new one.
 */
public class PolygonDrawer extends Tool {
    public boolean active = false;
    public boolean updating = false;      //corners are still being added
    public boolean closed = false;
    public Color lineColor = Color.magenta;
    public Stroke lineStroke = new BasicStroke(2f);
    /**
     * Each entry is {x, y} in data units, in click order.
     */
    protected ArrayList<double[]> corners = new ArrayList<double[]>();

    public int getPointCount() {
        return corners.size();
    }

    public double getX(int i) {
        return corners.get(i)[0];
    }

    public double getY(int i) {
        return corners.get(i)[1];
    }

    @Override
    public void onMouseEvent(CanvasEvent event) {
        try {
            if (!active || event.action != MouseAction.MousePressed || event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
            // The first press of a double click arrives with a click count of 1 and adds a corner,
            // so the second press only closes the polygon; a double click with no corners is
            // ignored.
            if (event.mouseEvent.getClickCount() >= 2) {
                if (corners.isEmpty()) return;
                updating = false;
                closed = true;
                notifyListeners(this, null);
                return;
            }
            // A click after closing starts a new polygon instead of extending the old one.
            if (closed) reset();
            corners.add(new double[] { event.x, event.y });
            updating = true;
            needsRepaint = true;
            notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void draw(DrawContext context) {
        try {
            PixelTransform t = context.transform;
            Graphics2D g = context.graphics;
            g.setColor(lineColor);
            g.setStroke(lineStroke);
            int n = corners.size();
            // Open polygons draw n-1 segments and closed ones draw n, the last wrapping to corner
            // 0 through the modulo: 3 corners give 0-1 and 1-2, plus 2-0 once closed; with no
            // corners last is -1 and nothing is drawn.
            int last = closed ? n : n - 1;
            for (int i = 0; i < last; i++) {
                double[] a = corners.get(i), b = corners.get((i + 1) % n);
                g.drawLine((int) (t.getScaleX() * a[0] + t.getOffsetX()), (int) (t.getScaleY() * a[1] + t.getOffsetY()),
                        (int) (t.getScaleX() * b[0] + t.getOffsetX()), (int) (t.getScaleY() * b[1] + t.getOffsetY()));
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
        corners.clear();
        updating = false;
        closed = false;
    }
}
