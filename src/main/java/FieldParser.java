import javax.swing.JTextField;

/**
 * Reads numbers from text fields: the default when the text is no number, then kept within min..max.
 */
public class FieldParser {

    public static double parseDouble(JTextField field, double def, double min, double max) {
        double value = def;
        try {
            value = Double.parseDouble(field.getText());
        } catch (NumberFormatException ex) {
        }
        return Math.max(min, Math.min(max, value));
    }

    public static int parseInt(JTextField field, int def, int min, int max) {
        int value = def;
        try {
            value = Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException ex) {
        }
        return Math.max(min, Math.min(max, value));
    }
}
