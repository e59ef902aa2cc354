import java.awt.geom.Point2D;

/**
 * The time reduction a PolylineTool applies to its points: linear by the reduction velocity scale (m/s, times in ms),
 * or curved by the distance from a reference point at that velocity.
 */
public class Calibration {
    public boolean linear = false;
    public boolean curved = false;
    /** Reduction velocity. */
    public double scale = 1000.0;
    public Point2D.Double reference = new Point2D.Double();

    /** Time in ms to travel from the reference point (refX, refY) to (x, 0) at the velocity scale; negative unless add. */
    public float computeOffset(double refX, double refY, double x, boolean add) {
        double time = 1000.0 * Math.hypot(x - refX, refY) / scale;
        return (float) (add ? time : -time);
    }
}
