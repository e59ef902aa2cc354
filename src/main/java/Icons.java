/*
 * Each constant is a 16 by 16 Icon, painted from a few lines, rectangles and an oval at the given
 * offset.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small drawn icons for buttons.
 */
public enum Icons implements Icon {
    FileOpen, Snapshot;

    protected static final int SIZE = 16;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // A null component counts as enabled; only a disabled component draws in gray.
        g.setColor(c != null && !c.isEnabled() ? Color.GRAY : Color.DARK_GRAY);
        // Any constant other than FileOpen draws the camera.
        if (this == FileOpen) {
            // folder
            g.drawRect(x + 1, y + 5, 13, 9);
            g.drawLine(x + 1, y + 5, x + 3, y + 3);
            g.drawLine(x + 3, y + 3, x + 6, y + 3);
            g.drawLine(x + 6, y + 3, x + 7, y + 5);
        } else {
            // camera
            g.drawRect(x + 1, y + 4, 13, 10);
            g.drawRect(x + 4, y + 2, 4, 2);
            g.drawOval(x + 5, y + 6, 6, 6);
        }
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
