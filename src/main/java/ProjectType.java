/** The kind of model ModelSetupDialog sets up; each kind keeps its models in its own folder of the project. */
public enum ProjectType {
    Layered, Eikonal3D, FWI3D
}
