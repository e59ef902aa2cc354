/**
 * A profile of the layered model: a line on the map and the IDW section of the model's layers along it. Added to a map
 * with geometryData it draws only its line; with any other data number, its section.
 */
public class ProfileEntry extends IdwGridLayer {
    /** The data number for which the layer draws only its line. */
    public static final int geometryData = IdwGridLayer.sampleLimitAlt;

    /** The data number a map shows a profile with: its line. */
    public static final int DEFAULT_STYLE = geometryData;

    public ProfileEntry() {
        super(null);
    }

    /**
     * Sets the line and computes its section over the project's latest layered model: squared weights when squared, within
     * the radius (map units).
     */
    public void setLine(double x1, double y1, double x2, double y2, boolean squared, double radius) {
        computeGrid(LayerModel.latest(), x1, y1, x2, y2, squared, radius);
    }
}
