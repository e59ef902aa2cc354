/**
 * Load state of a stored item.
 */
public enum LoadState {
    Pending
}
