/**
 * Holder of a field configuration.
 */
public interface Owner {
}
