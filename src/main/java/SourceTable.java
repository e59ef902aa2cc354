/**
 * A table of the current data source; a type of its own beside DataTable (callers overload on both).
 */
public abstract class SourceTable extends DataTable {
}
