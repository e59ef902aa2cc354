/*
 * Puts a TabHeaderPanel on the second of two tabs, checks that its label shows that tab's title
 * and that its close button removes that tab alone.
 */
import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TabHeaderPanelTest {

    /** The header shows its tab's title; its close button removes that tab only. */
    @Test
    public void closeButtonRemovesItsTab() throws Exception {
        // All Swing work runs on the event thread; an assertion failing inside reaches the test
        // wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane pane = new JTabbedPane();
            pane.addTab("a", new JLabel());
            pane.addTab("b", new JLabel());
            TabHeaderPanel header = new TabHeaderPanel(pane);
            // Only tab 1 gets the header, so a correct close leaves just "a", now at index 0.
            pane.setTabComponentAt(1, header);
            JButton close = null;
            for (Component c : header.getComponents()) {
                if (c instanceof JLabel) assertEquals("b", ((JLabel) c).getText());
                if (c instanceof JButton) close = (JButton) c;
            }
            // close stays null if the header holds no JButton, and this click then throws a
            // NullPointerException.
            close.doClick();
            assertEquals(1, pane.getTabCount());
            assertEquals("a", pane.getTitleAt(0));
        });
    }
}
