/** Kind of shape drawn on a map with PolygonSnapPanel. */
public enum ShapeKind {
    Polygon
}
