/**
 * Reads the program's settings, kept in AppContext3.properties.
 */
public class ConfigReader {
    /** The text kept under the key; the default if none. */
    public static String getString(String key, String defaultValue) {
        Object value = AppContext3.getInstance().properties.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
