/**
 * A view direction: azimuth and polar angle (radians), and whether the rotation applies.
 */
public class AngleModel {
    public double azimuth;
    public double polar;
    public boolean enabled;

    public void set(double azimuth, double polar, boolean enabled) {
        this.azimuth = azimuth;
        this.polar = polar;
        this.enabled = enabled;
    }
}
