/**
 * Attribute set on a table column.
 */
public interface ColumnAttribute {
}
