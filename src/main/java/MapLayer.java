/**
 * A map layer drawn by AnalysisRun: it extends the chart's extent and colour range and draws in its stage.
 * The data number is the int given with the layer to AnalysisRun.addLayer.
 */
public interface MapLayer {
    /** A flag the host may ask per data number; the layers answer false. */
    boolean isHidden(int dataNumber);

    /** The stage the layer draws in: 0 under, 1 over. */
    int kindOf(int dataNumber);

    /** Adds the layer's value range to the colour axis. */
    void extendValues(Axis axis, int dataNumber);

    /** Adds the layer's x and y extent to the axes. */
    void extendBounds(Axis xAxis, Axis yAxis, int dataNumber);

    void draw(DrawContext dc, int dataNumber);
}
