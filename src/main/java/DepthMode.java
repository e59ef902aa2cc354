/** Datum of a velocity model's computation: a fixed elevation, or a depth below the surface. */
public enum DepthMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth");

    public final String Description;

    DepthMode(String description) {
        this.Description = description;
    }
}
