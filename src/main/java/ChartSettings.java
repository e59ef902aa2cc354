/**
 * Settings of a chart.
 */
public class ChartSettings {
    /**
     * Layer type and palette both start as Normal; the setters replace them without checks or
     * notification.
     */
    protected LayerType layerType = LayerType.Normal;

    public void setLayerType(LayerType layerType) {
        this.layerType = layerType;
    }

    protected PaletteMode palette = PaletteMode.Normal;

    public void setPalette(PaletteMode palette) {
        this.palette = palette;
    }
}
