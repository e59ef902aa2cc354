/** A control point of an InterpolationLayer: its place, the half sizes of its box, its value and where it was drawn. */
public class ControlPoint {
    protected InterpolationLayer owner;
    public double x, y;
    public double dx, dy;
    public double value;
    /** Pixel position at the last drawing. */
    public int screenX, screenY;

    public ControlPoint(InterpolationLayer owner) {
        this.owner = owner;
    }
}
