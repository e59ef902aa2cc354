/**
 * Value type of a table or dataset column.
 */
public enum DataType {
    Bool, Double, Float, Int, Short, Text;

    public final String Description = name();     //text shown and saved for the type

    public String getName() {
        return name();
    }

    public static DataType typeFromDescription(String description) {
        for (DataType type : values()) {
            if (type.Description.equals(description)) return type;
        }
        return null;
    }
}
