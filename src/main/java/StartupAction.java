// What the user chose to do on the first screen.
public enum StartupAction {
    Cancel, OpenProject, ImportSegy, ImportSegyExp, ImportMarine2D, ImportMultiple, ImportSei2D, ImportGLI, Merge, Synthetic2D
}
