/*
 * Draws a closed magenta outline through the corners in xs and ys as a map layer that is never
 * hidden and adds nothing to axis values or bounds.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The project's polygon: the x and y of its corners; as a map layer it is drawn over the others.
 */
public class ProjectPolygon implements MapLayer {
    public double[] xs = new double[0];
    public double[] ys = new double[0];

    @Override
    public boolean isHidden(int dataNumber) {
        return false;
    }

    @Override
    public int kindOf(int dataNumber) {
        return 1;
    }

    @Override
    public void extendValues(Axis axis, int dataNumber) {
    }

    @Override
    public void extendBounds(Axis xAxis, Axis yAxis, int dataNumber) {
    }

    @Override
    public void draw(DrawContext dc, int dataNumber) {
        try {
            PixelTransform t = dc.transform;
            Graphics2D g = dc.graphics;
            g.setColor(Color.magenta);
            g.setStroke(Styles.basicStroke);
            for (int i = 0; i < xs.length; i++) {
                // The modulo joins the last corner back to the first, e.g. 4 corners draw 0-1,
                // 1-2, 2-3 and 3-0; with no corners nothing is drawn.
                int j = (i + 1) % xs.length;
                g.drawLine((int) (t.getScaleX() * xs[i] + t.getOffsetX()), (int) (t.getScaleY() * ys[i] + t.getOffsetY()),
                        (int) (t.getScaleX() * xs[j] + t.getOffsetX()), (int) (t.getScaleY() * ys[j] + t.getOffsetY()));
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
