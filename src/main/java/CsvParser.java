import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Splits delimited text lines, checks and cleans names, formats numbers.
 */
public class CsvParser {

    public static ArrayList<String> split(String line) {
        return split(line, ',');
    }

    /** Splits at commas; optionally trims every field. */
    public static ArrayList<String> split(String line, boolean trim) {
        ArrayList<String> fields = split(line, ',');
        if (trim) {
            for (int i = 0; i < fields.size(); i++) fields.set(i, fields.get(i).trim());
        }
        return fields;
    }

    public static ArrayList<String> split(String line, char separator) {
        return new ArrayList<String>(Arrays.asList(line.split(Pattern.quote(String.valueOf(separator)), -1)));
    }

    static boolean isNameChar(char c, boolean spaces, boolean dots) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || (spaces && c == ' ') || (dots && c == '.');
    }

    /** True if the name is not empty and holds only letters, digits, '_', '-' and, if allowed, spaces and dots. */
    public static boolean isValidName(String name, boolean spaces, boolean dots) {
        if (name.isEmpty()) return false;
        for (char c : name.toCharArray()) {
            if (!isNameChar(c, spaces, dots)) return false;
        }
        return true;
    }

    /** Drops the characters a name may not hold. */
    public static String sanitize(String name, boolean spaces) {
        StringBuilder result = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (isNameChar(c, spaces, false)) result.append(c);
        }
        return result.toString();
    }

    /** File name without its extension, sanitized. */
    public static String clean(String name) {
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        return sanitize(name, true);
    }

    /** Device names the file system reserves. */
    public static boolean isReserved(String name) {
        return name.toUpperCase().matches("(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?");
    }

    public static String resolvePath(String path, String folder) {
        return Paths.get(folder).resolve(path).toString();
    }

    public static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /** Formats a value with enough decimals to show about three digits of the range. */
    public static String formatValue(double value, double range) {
        int decimals = range > 0 ? Math.max(0, 2 - (int) Math.floor(Math.log10(range))) : 0;
        return format(value, decimals);
    }

    /** Seconds as h:mm:ss. */
    public static String formatDuration(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
