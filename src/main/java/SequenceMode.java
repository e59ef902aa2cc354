/**
 * How a sequence view is used.
 */
public enum SequenceMode {
	Interactive
}
