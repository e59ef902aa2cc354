/*
 * Checks two items of the tool menu. The reset item sets the context's distance back to 0 and its
 * angle flag back to false. On an open project of three traces, the save item runs the sort as a
 * job, and its blank key names end it with an error pane.
 */
import static org.junit.Assert.*;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resetItemSetsViewPreferencesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext context = AppContext.getInstance();
            context.setDistance(7.0);
            context.setUseAngle(true);
            ToolMenu menu = new ToolMenu(new JMenuBar());
            // The menu is built and clicked on the event thread, so the context changes are
            // visible to the asserts that follow.
            menu.resetItem.doClick();
            assertEquals(0.0, context.getDistance(), 0.0);
            assertFalse(context.isUseAngle());
        });
    }

    /** The sort runs as a job on the open project; its blank key names stop it, and it says so instead of succeeding. */
    @Test(timeout = 30000)
    public void sortItemRunsTheSortAsAJobThatReportsItsFailure() throws Exception {
        LauncherTest.openProject(tmp, 3);
        // The click runs inside invokeAndWait, so the job it starts goes on after this line
        // returns.
        SwingUtilities.invokeAndWait(() -> new ToolMenu(new JMenuBar()).saveItem.doClick());
        // The -1 sentinel equals JOptionPane.PLAIN_MESSAGE, so a plain pane looks like no pane and
        // the loop runs its full five seconds.
        final int[] type = {-1};
        LauncherTest.on(JOptionPane.class, pane -> {
            type[0] = pane.getMessageType();
            SwingUtilities.getWindowAncestor(pane).dispose();
        });
        for (int i = 0; type[0] < 0 && i < 100; i++) Thread.sleep(50);
        assertEquals(JOptionPane.ERROR_MESSAGE, type[0]);
    }
}
