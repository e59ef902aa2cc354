/*
 * Checkbox menu item labelled with a window's title as it was at construction; it keeps that
 * window so frameOf can return it.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Window menu entry naming one open window.
 */
public class WindowMenuItem extends JCheckBoxMenuItem {
    protected JInternalFrame frame;

    public WindowMenuItem(WindowMenu menu, JInternalFrame frame) {
        super(frame.getTitle());
        this.frame = frame;
    }

    public static JInternalFrame frameOf(WindowMenuItem item) {
        return item.frame;
    }
}
