/**
 * Marker drawn at each point of a series.
 */
public enum MarkerShape {
    Plus, X, FilledOval, FilledSquare
}
