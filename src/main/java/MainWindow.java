/*
 * Builds the project window from its menus and a desktop of internal widget frames. When the
 * window is closing, it writes one tab-separated line per open frame to windows.txt in the project
 * folder. When built with loadState, it reads that file back and reopens each widget through the
 * WidgetManager. It also registers its WidgetManager with MainApplication, so other code can reach
 * the open window's widgets.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;

/**
 * The open project's window: its menus over the desktop of widget windows.
 * The widgets open when it closes are kept in the project folder; loadState opens them again.
 */
public class MainWindow extends JFrame {
    protected WindowManager windowManager = new WindowManager();
    protected WidgetManager widgetManager = new WidgetManager(windowManager);

    public MainWindow(boolean loadState) {
        try {
            // Set first, so MainApplication.getWidgetManager returns this window's manager while
            // the menus are built.
            MainApplication.getInstance().widgetManager = widgetManager;
            JMenuBar menuBar = new JMenuBar();
            new MainMenu(menuBar);
            new MainMenuBuilder(menuBar);
            new ToolMenu(menuBar);
            menuBar.add(new WindowMenu(windowManager));
            setJMenuBar(menuBar);
            setContentPane(windowManager);
            setTitle(AppContext.getInstance().getName());
            setSize(1200, 800);
            setLocationRelativeTo(null);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    saveState();
                }
            });
            if (loadState) {
                loadState();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected File getStateFile() {
        // The folder is the work directory joined to the project name by plain string
        // concatenation, with no separator added here.
        return new File(AppContext.getWorkDir() + AppContext.getInstance().getName(), "windows.txt");
    }

    /** Writes class, title and name of each open widget, a line each. */
    protected void saveState() {
        try {
            // When the project folder does not exist, nothing is written.
            if (!getStateFile().getParentFile().isDirectory()) {
                return;
            }
            ArrayList<String> lines = new ArrayList<String>();
            for (JInternalFrame frame : windowManager.getAllFrames()) {
                // The widget's class is taken from the first component of the frame's content
                // pane; loadState passes it back to openWidget.
                String className = frame.getContentPane().getComponent(0).getClass().getName();
                lines.add(className + "\t" + frame.getTitle() + "\t" + frame.getName());
            }
            Files.write(getStateFile().toPath(), lines);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void loadState() {
        try {
            if (!getStateFile().isFile()) {
                return;
            }
            for (String line : Files.readAllLines(getStateFile().toPath())) {
                // The limit of -1 keeps trailing empty fields, so a line with an empty name still
                // splits into three parts.
                String[] parts = line.split("\t", -1);
                // A line with fewer than two tabs throws here; the catch then logs it, and the
                // lines after it are not opened.
                widgetManager.openWidget(parts[0], parts[1], parts[2], true);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
