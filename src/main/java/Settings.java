/*
 * Gives static access to the per-user Preferences node of this class's package. Each typed getter
 * returns the given default when the key is absent, each setter writes to the node at once, and
 * save pushes the node to its backing store.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;

/**
 * Key/value settings kept in the user preferences.
 */
public class Settings {

    protected static final Preferences prefs = Preferences.userNodeForPackage(Settings.class);

    public static boolean contains(String key) {
        // The null default means a key stored through any of the typed setters counts as present,
        // because the node keeps every value as a string.
        return prefs.get(key, null) != null;
    }

    public static double getDouble(String key, double value) {
        return prefs.getDouble(key, value);
    }

    public static int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public static String getString(String key, String value) {
        return prefs.get(key, value);
    }

    /** The stored list, its items joined by the path separator; empty if none. */
    public static ArrayList<String> getList(String key) {
        String value = prefs.get(key, "");
        ArrayList<String> list = new ArrayList<String>();
        // An absent or empty value gives an empty list rather than a list with one empty item; on
        // Unix, where the separator is ':', "a:b" gives [a, b].
        if (!value.isEmpty()) list.addAll(Arrays.asList(value.split(File.pathSeparator)));
        return list;
    }

    public static void setValue(String key, double value) {
        prefs.putDouble(key, value);
    }

    public static void setValue(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public static void setInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public static void putString(String key, String value) {
        prefs.put(key, value);
    }

    /** Writes the settings to the preferences store now. */
    public static void save() throws Exception {
        prefs.flush();
    }
}
