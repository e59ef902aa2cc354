/**
 * A direction: azimuth and polar angle (radians) and a flag. As a view rotation the flag says whether it applies;
 * as an azimuth sector the polar angle is the sector's half-width and the flag takes in the opposite sector too.
 */
public class AngleModel {
    public double azimuth;
    public double polar = Math.PI / 4;
    public boolean enabled;

    public void set(double azimuth, double polar, boolean enabled) {
        this.azimuth = azimuth;
        this.polar = polar;
        this.enabled = enabled;
    }

    /** Whether an azimuth in degrees lies in the sector (or in the opposite one when the flag is on). */
    public boolean accepts(double azimuth) {
        double a = Math.toRadians(azimuth);
        return distance(a, this.azimuth) <= polar || (enabled && distance(a, this.azimuth + Math.PI) <= polar);
    }

    // angle between two directions, 0..pi
    protected static double distance(double a, double b) {
        return Math.abs(Math.IEEEremainder(a - b, 2 * Math.PI));
    }
}
