/**
 * Direction in which a BasePanel stacks its children.
 */
public enum Orientation {
    Vertical, Horizontal
}
