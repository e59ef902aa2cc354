/** Reference elevation of a velocity model's computation. */
public enum ElevationMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth"), LayerSurface("Layer surface"), Surface("Surface");

    public final String Description;

    ElevationMode(String description) {
        this.Description = description;
    }
}
