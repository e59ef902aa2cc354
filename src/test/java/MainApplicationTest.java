/*
 * Points the work folder at the temp folder and runs main with Synthetic2D as the only argument.
 * Then, on the Swing thread, it checks that the context's main window is a showing
 * SyntheticWindow, and disposes that window.
 */
import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainApplicationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void argumentNamesStartupAction() throws Exception {
        System.setProperty(AppContext.WORK_DIR_PROPERTY, tmp.getRoot().getPath());
        MainApplication.main(new String[] {"Synthetic2D"});
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(AppContext.getInstance().mainWindow instanceof SyntheticWindow);
            assertTrue(AppContext.getInstance().mainWindow.isShowing());
            AppContext.getInstance().mainWindow.dispose();
        });
    }
}
