// How a header column's missing values are filled.
public enum FillMode {
    None
}
