/**
 * Axes of a chart: a basemap keeps one scale on both axes.
 */
public enum LayerType {
    Normal, Basemap
}
