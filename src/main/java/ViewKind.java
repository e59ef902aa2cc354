/**
 * The views of the LWRS widget's left panel.
 */
public enum ViewKind {
	Profile, Diagram, Sequence, PickControl
}
