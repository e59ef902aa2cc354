import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Font helpers for built panels.
 */
public class LayoutUtil {

    /**
     * Sets the font of c to base (or c's own font when null) resized by sizeChange points,
     * and the same for all children when recursive.
     */
    public static void apply(Component c, int sizeChange, Font base, boolean recursive) {
        if (recursive && c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                apply(child, sizeChange, base, true); // children first: they may inherit c's font
            }
        }
        Font font = base != null ? base : c.getFont();
        if (font != null) {
            c.setFont(font.deriveFont(font.getSize2D() + sizeChange));
        }
    }

    /** Sets the label's font style (Font.BOLD, Font.ITALIC). */
    public static void applyStyle(JLabel label, int style) {
        label.setFont(label.getFont().deriveFont(style));
    }
}
