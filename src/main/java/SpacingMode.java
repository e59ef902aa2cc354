/** How traces are placed across a plot: evenly, or at their value in a header column. */
public enum SpacingMode {
    UniformSpacing, TraceHeader
}
