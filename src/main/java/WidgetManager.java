import java.awt.Component;

import javax.swing.JInternalFrame;

/**
 * Opens widgets, created from their class names, as windows on the desktop.
 */
public class WidgetManager {
    protected WindowManager desktop;

    public WidgetManager(WindowManager desktop) {
        this.desktop = desktop;
    }

    /**
     * Creates the widget class and shows it in a new internal frame.
     * @param className the widget's class, a component with a no-argument constructor
     * @param title the frame's title
     * @param name the frame's name
     * @param resizable whether the frame can be resized and maximized
     */
    public void openWidget(String className, String title, String name, boolean resizable) {
        try {
            openWidget((Component) Class.forName(className).getDeclaredConstructor().newInstance(), title, name, resizable);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** Shows a widget made by the caller in a new internal frame. */
    public void openWidget(Component widget, String title, String name, boolean resizable) {
        try {
            JInternalFrame frame = new JInternalFrame(title, resizable, true, resizable, true);
            frame.setName(name);
            frame.getContentPane().add(widget);
            frame.pack();
            if (desktop.getWidth() > 0) {
                frame.setSize(Math.min(frame.getWidth(), desktop.getWidth()), Math.min(frame.getHeight(), desktop.getHeight()));
            }
            desktop.add(frame);
            frame.setVisible(true);
            frame.setSelected(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
