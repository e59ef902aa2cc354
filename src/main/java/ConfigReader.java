/**
 * Reads the program's settings, kept in AppContext.properties.
 */
public class ConfigReader {
    /** The text kept under the key; the default if none. */
    public static String getString(String key, String defaultValue) {
        Object value = AppContext.getInstance().properties.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
