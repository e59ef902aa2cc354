/**
 * Source a table is loaded from.
 */
public interface DataSource {
}
