/**
 * How a reference area is used: not at all, keeping what lies inside it, or what lies outside.
 */
public enum ReferenceOption {
    NotUsed, Inside, Outside
}
