import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A layered model's setup (ModelSetupDialog): the angle (radians) and size of its square bins, the layer
 * configuration it is built from and its name. On a map it draws its bin lines over the visible area.
 */
public class LayeredParams implements MapLayer {
    protected double theta;
    protected double size;
    protected Config config;
    protected String name = "";

    public LayeredParams(double theta, double size) {
        this.theta = theta;
        this.size = size;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    /** Lines between the bins, turned by theta, across the drawn area (none when they would be closer than 2 pixels). */
    @Override
    public void draw(DrawContext dc, int dataNumber) {
        try {
            if (dc.stage != 1) return;
            Graphics2D g = dc.graphics;
            PixelTransform b = dc.transform;
            Rectangle clip = g.getClipBounds();
            if (clip == null || size <= 0 || Math.abs(b.getScaleX()) * size < 2) return;
            double cos = Math.cos(theta), sin = Math.sin(theta);
            double uMin = Double.MAX_VALUE, uMax = -Double.MAX_VALUE, vMin = Double.MAX_VALUE, vMax = -Double.MAX_VALUE;
            int[][] corners = {{clip.x, clip.y}, {clip.x + clip.width, clip.y}, {clip.x, clip.y + clip.height}, {clip.x + clip.width, clip.y + clip.height}};
            for (int[] c : corners) {
                double x = (c[0] - b.getOffsetX()) / b.getScaleX();
                double y = (c[1] - b.getOffsetY()) / b.getScaleY();
                double u = x * cos + y * sin, v = -x * sin + y * cos;
                uMin = Math.min(uMin, u);
                uMax = Math.max(uMax, u);
                vMin = Math.min(vMin, v);
                vMax = Math.max(vMax, v);
            }
            g.setStroke(Styles.basicStroke);
            g.setColor(Color.gray);
            for (double u = Math.floor(uMin / size) * size; u <= uMax; u += size) line(g, b, u, vMin, u, vMax, cos, sin);
            for (double v = Math.floor(vMin / size) * size; v <= vMax; v += size) line(g, b, uMin, v, uMax, v, cos, sin);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // a line between two points of the turned axes
    protected void line(Graphics2D g, PixelTransform b, double u1, double v1, double u2, double v2, double cos, double sin) {
        double x1 = u1 * cos - v1 * sin, y1 = u1 * sin + v1 * cos;
        double x2 = u2 * cos - v2 * sin, y2 = u2 * sin + v2 * cos;
        g.drawLine((int) (b.getScaleX() * x1 + b.getOffsetX()), (int) (b.getScaleY() * y1 + b.getOffsetY()),
                (int) (b.getScaleX() * x2 + b.getOffsetX()), (int) (b.getScaleY() * y2 + b.getOffsetY()));
    }
}
