/*
 * Opens the widgets that embed shared panels and controls from the main menu onto a desktop owned
 * by the test, using a project of four traces. Each test clicks one item, takes the new frame's
 * content, and drives its fields, boxes and buttons on the event thread before checking labels,
 * values or colours. Only the popup test shows a real frame, which tearDown disposes.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Panels and controls that widgets embed, opened from the main window's menu on a project of four traces. */
public class PanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    WindowManager desktop = new WindowManager();
    MainMenuBuilder builder;
    JFrame frame;

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 4);
        // Widgets opened from the builder's menu items go to this desktop, so open can pick the
        // frame back up.
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        builder = new MainMenuBuilder(new JMenuBar());
    }

    @After
    public void tearDown() {
        if (frame != null) frame.dispose();
    }

    <T> T open(JMenuItem item, Class<T> type) throws Exception {
        // Each test opens one widget, so frame 0 holds it and its content's first component is the
        // widget.
        SwingUtilities.invokeAndWait(() -> item.doClick());
        return type.cast(desktop.getAllFrames()[0].getContentPane().getComponent(0));
    }

    @Test
    public void anglePanelKeepsHeadingInRangeAndIncludesTraces() throws Exception {
        AngleWidget widget = open(builder.anglesItem, AngleWidget.class);
        // marking by azimuth needs a column with blank table and name (AnglePanel:104): all stay included
        assertEquals("4 of 4 traces included", widget.status.getText());
        SwingUtilities.invokeAndWait(() -> {
            widget.anglePanel.headingField.setText("370");
            widget.anglePanel.headingField.postActionEvent();
        });
        // A heading of 370 is brought back into range as 370 − 360 = 10.
        assertEquals(10, widget.anglePanel.headingSlider.getValue());
    }

    @Test
    public void anglesEnabledByTheirCallerTakeElevationsAbove90() throws Exception {
        AnglePanel panel = open(builder.anglesItem, AngleWidget.class).anglePanel;
        SwingUtilities.invokeAndWait(() -> panel.setAnglesEnabled(true));
        assertTrue(panel.elevationField.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            panel.elevationField.setText("120");
            panel.elevationField.postActionEvent();
        });
        // Once enabled, 120 is kept as it is and not limited to 90 degrees.
        assertEquals(Math.toRadians(120), panel.getElevationRadians(), 1e-9);
    }

    @Test
    public void fitPanelListsTheProjectTablesAndColumns() throws Exception {
        // A table "pts" with three float columns is made before the widget opens, so the fit
        // panel's source list includes it; picking it lists exactly those three as targets.
        SourceTable pts = AppContext.getInstance().getDataSource().query("pts", "", ColumnNames.names);
        for (String column : new String[] { "x", "y", "z" }) pts.addColumn(column, DataType.Float);
        AppContext.getInstance().getDataSource().saveColumn(pts, "x");
        FitWidget widget = open(builder.fitItem, FitWidget.class);
        SwingUtilities.invokeAndWait(() -> widget.fitPanel.sourceCombo.setSelectedItem("pts"));
        assertEquals(3, widget.fitPanel.targetColumnCombo.getItemCount());
    }

    @Test
    public void rangeEditedInTheFieldsCountsTheTracesInside() throws Exception {
        RangeWidget widget = open(builder.rangeItem, RangeWidget.class);
        RangeEditorPanel panel = widget.rangePanel;
        SwingUtilities.invokeAndWait(() -> {
            widget.columnBox.setSelectedItem("1");
            panel.enableBox.doClick();
            panel.lowerField.setText("2");
            panel.upperField.setText("3");
            // postActionEvent on the lower field applies both bounds; with the range 2 to 3 over
            // column "1", two of the four traces count as inside.
            panel.lowerField.postActionEvent();
        });
        assertEquals("2 of 4 traces in range", panel.statusLabel.getText());
    }

    @Test
    public void folderFieldIsPinkWhileInvalidAndKeptWhenValid() throws Exception {
        OptionsPanel options = open(builder.optionsItem, OptionsPanel.class);
        // A blank folder is invalid, and the field turns pink.
        SwingUtilities.invokeAndWait(() -> options.folderField.input.setText(" "));
        assertEquals(new Color(255, 200, 200), options.folderField.input.getBackground());
        String folder = tmp.getRoot().getPath();
        SwingUtilities.invokeAndWait(() -> options.folderField.input.setText(folder));
        assertEquals(Color.white, options.folderField.input.getBackground());
        // Only a valid folder is copied into options.folder.
        assertEquals(folder, options.folder);
    }

    @Test
    public void popupButtonReportsThePickedColumn() throws Exception {
        OptionsPanel options = open(builder.optionsItem, OptionsPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            // The desktop is put in a visible frame so the button's popup menu has a screen to
            // appear on.
            frame = new JFrame();
            frame.add(desktop);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
        PopupButton button = options.columnButton;
        // A press with click count 1 at (2, 2) inside the button opens its column popup.
        SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false)));
        LauncherTest.on(JPopupMenu.class, popup -> {
            for (java.awt.Component item : popup.getComponents()) {
                if (((MenuItem) item).text.equals("189")) ((MenuItem) item).doClick();
            }
        });
        // An empty invokeAndWait returns only after the events queued before it, including the
        // menu click, have been handled.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("189", options.column);
    }

    @Test
    public void twoSlotPanelReportsTheMode() throws Exception {
        TwoSlotPanel slots = open(builder.slotsItem, TwoSlotPanel.class);
        // The third selector button switches the panel to its second mode, which also sets its
        // handler.
        SwingUtilities.invokeAndWait(() -> slots.selector.buttons.get(2).doClick());
        assertTrue(slots.isSecondMode());
        assertNotNull(slots.handler);
    }
}
