import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LwrsWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    WindowManager desktop;

    /** A project "a1" of three traces (samples 1, -0.5, 100), and LwrsWidget opened from its menu item. */
    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 3);
        desktop = new WindowManager();
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
    }

    LwrsWidget open() throws Exception {
        LwrsWidget[] widget = new LwrsWidget[1];
        SwingUtilities.invokeAndWait(() -> {
            new MainMenuBuilder(new JMenuBar()).lwrsItem.doClick();
            widget[0] = (LwrsWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        });
        return widget[0];
    }

    /** The file mode of the profile files is blank: creating one stops; the semblance job then refuses, and the grid stays empty. */
    @Test(timeout = 30000)
    public void createdProfileStopsAtItsBlankFileModeAndTheJobRefuses() throws Exception {
        LwrsWidget w = open();
        assertEquals(6, w.tabs.getTabCount());   // points, grid, overview and three segment tabs
        SwingUtilities.invokeAndWait(() -> {
            w.profilePanel.nameField.setText("north");
            w.profilePanel.createButton.doClick();
        });
        assertNull(w.getProfile());
        assertTrue(w.profilePanel.statusLabel.getText().contains("mode"));   // RandomAccessFile(path, "")
        SwingUtilities.invokeLater(() -> w.diagramButton.doClick());
        LauncherTest.on(JOptionPane.class, pane -> SwingUtilities.getWindowAncestor(pane).dispose());   // no profile to run over
        SwingUtilities.invokeAndWait(() -> w.tabs.setSelectedIndex(1));
        assertTrue(w.resultsPanel.getRun().layers.isEmpty());
    }

    /** The plot button plots the current profile when it is selected and refuses it when not. */
    @Test(timeout = 30000)
    public void plotShowsSelectedProfileAndRefusesUnselected() throws Exception {
        new File(ProfileListPanel.getFolder()).mkdirs();
        new File(ProfileListPanel.getFolder(), "north").createNewFile();   // a profile as the list finds it
        LwrsWidget w = open();
        ProfileListPanel list = w.profilePanel;
        SwingUtilities.invokeAndWait(() -> {
            list.list.setSelectedIndex(0);
            list.plotButton.doClick();
        });
        JDialog[] shown = new JDialog[1];
        LauncherTest.on(ConfirmDialog.class, dialog -> shown[0] = dialog);
        SwingUtilities.invokeAndWait(() -> {
            shown[0].dispose();
            list.list.clearSelection();
        });
        SwingUtilities.invokeLater(() -> list.plotButton.doClick());
        LauncherTest.on(JOptionPane.class, pane -> SwingUtilities.getWindowAncestor(pane).dispose());
        assertFalse(AppContext.getInstance().getSelectionSet().isSelected(0));
    }

    /** The semblance the job computes per point: traces alike give 1 at every sample, kept under the data set's key. */
    @Test
    public void semblanceOfAlikeTracesIsOne() throws Exception {
        AppContext context = AppContext.getInstance();
        DataSet traces = new DataSet();
        context.read(traces, 0, 3, true);
        context.prepare(traces, true, true);
        context.compute(traces);
        float[] values = new float[3];
        context.getConfigStore().find(traces.getKey()).get(0).getBuffer().read(values);
        assertArrayEquals(new float[] { 1, 1, 1 }, values, 1e-6f);
    }
}
