/** Kind of a layer of a layered model: a free layer with a base elevation, or the base layer (half-space) below all others. */
public enum LayerKind {
    Free, Base
}
