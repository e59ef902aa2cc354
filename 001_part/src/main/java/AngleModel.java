/**
 * An azimuth sector: a heading and a half-width (radians), optionally with the opposite sector too; accepts the azimuths inside.
 */
public class AngleModel {
    protected double heading;
    protected double width = Math.PI / 4;
    protected boolean reciprocal;

    /** Sets the heading, the half-width of the sector and whether the opposite direction is accepted too. */
    public void setAngles(double heading, double width, boolean reciprocal) {
        this.heading = heading;
        this.width = width;
        this.reciprocal = reciprocal;
    }

    /** Whether an azimuth in degrees lies in the sector (or in the opposite one when that is on). */
    public boolean accepts(double azimuth) {
        double a = Math.toRadians(azimuth);
        return distance(a, heading) <= width || (reciprocal && distance(a, heading + Math.PI) <= width);
    }

    // angle between two directions, 0..pi
    protected static double distance(double a, double b) {
        double d = Math.abs(Math.IEEEremainder(a - b, 2 * Math.PI));
        return d;
    }
}
