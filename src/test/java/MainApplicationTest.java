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
        System.setProperty(AppContext3.WORK_DIR_PROPERTY, tmp.getRoot().getPath());
        MainApplication.main(new String[] {"Synthetic2D"});
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(AppContext3.getInstance().mainWindow instanceof SyntheticWindow);
            assertTrue(AppContext3.getInstance().mainWindow.isShowing());
            AppContext3.getInstance().mainWindow.dispose();
        });
    }
}
