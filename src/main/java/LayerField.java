/** A field of a layer of a layered model: its velocity, or the elevation of its base. */
public enum LayerField {
    Velocity, Elevation
}
