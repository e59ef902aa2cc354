import java.awt.Graphics2D;

/**
 * Maps data to pixels: pixel = scale * value + offset on each axis.
 */
public class PixelTransform {
    protected double scaleX, offsetX, scaleY, offsetY;

    public PixelTransform(double scaleX, double offsetX, double scaleY, double offsetY) {
        this.scaleX = scaleX;
        this.offsetX = offsetX;
        this.scaleY = scaleY;
        this.offsetY = offsetY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** Outlines the rectangle between two corners given in data units. */
    public void drawRectangle(Graphics2D g, double x1, double y1, double x2, double y2) {
        int px1 = (int) (scaleX * x1 + offsetX);
        int py1 = (int) (scaleY * y1 + offsetY);
        int px2 = (int) (scaleX * x2 + offsetX);
        int py2 = (int) (scaleY * y2 + offsetY);
        g.drawRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
    }
}
