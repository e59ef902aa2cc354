/** Where a model's geometry comes from: the linear inputs of ModelSetupDialog or interactive picks. */
public enum ModelKind {
    Linear, InteractivePicks
}
