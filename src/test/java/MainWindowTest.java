/*
 * Checks that a main window's open widgets outlive the window when saved state is loaded. It
 * points the work directory at a temporary folder, makes and names project p1, and builds a window
 * without loading state. It opens one JTree widget, then closes the window with a closing event. A
 * new window built without loading shows no frames. One built with loading gets the frame back
 * with its title and tree.
 */
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void menusAndWidgetsKeptForLoadState() throws Exception {
        System.setProperty(AppContext.WORK_DIR_PROPERTY, tmp.getRoot().getPath());
        new File(tmp.getRoot(), "p1").mkdir();
        AppContext.getInstance().setName("p1");
        // invokeAndWait runs the Swing work on the event thread and waits for it; an assertion
        // failing inside comes back wrapped in an InvocationTargetException, so the test still
        // fails.
        SwingUtilities.invokeAndWait(() -> {
            MainWindow window = new MainWindow(false);
            assertEquals(5, window.getJMenuBar().getMenuCount());
            MainApplication.getInstance().getWidgetManager().openWidget(JTree.class.getName(), "t", "n", true);
            assertEquals(1, window.windowManager.getAllFrames().length);
            // The closing event goes through the window's own handling before dispose; the
            // restored frame asserted below depends on that handling having stored the open
            // widget.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            window.dispose();
            assertEquals(0, new MainWindow(false).windowManager.getAllFrames().length);
            JInternalFrame[] frames = new MainWindow(true).windowManager.getAllFrames();
            assertEquals(1, frames.length);
            assertEquals("t", frames[0].getTitle());
            assertTrue(frames[0].getContentPane().getComponent(0) instanceof JTree);
        });
    }
}
