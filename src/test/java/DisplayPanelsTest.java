/*
 * Opens a project made by LauncherTest with a given number of traces, then drives display widgets
 * on the event thread. One test checks that the grouping panel enables the export run button only
 * with no grouping. Another checks that grouping reads its column from the selector. The histogram
 * is painted before a mouse move so that its bar centres exist. The calibration widget builds its
 * frequency grid from step and count fields.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Display panels in their hosts over a project made for the test: the grouping and image export, the histogram, the calibration grid. */
public class DisplayPanelsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test calls this first, since the widgets read the open project when they are built.
     */
    void project(int traces) throws Exception {
        LauncherTest.openProject(tmp, traces);
    }

    @Test
    public void groupingIsKeptAndExportRunsOnlyWithoutGrouping() throws Exception {
        project(3);
        SwingUtilities.invokeAndWait(() -> {
            ImageExportWidget widget = new ImageExportWidget();
            GroupingPanel grouping = widget.grouping;
            grouping.groupSizeOption.doClick();
            grouping.valueField.setText("25");
            // postActionEvent commits the typed size, as pressing Enter would, so getGrouping
            // reports 25.
            grouping.valueField.postActionEvent();
            assertEquals(25, grouping.getGrouping().count);
            // While a group size is set, export stays disabled.
            assertFalse(widget.exportPanel.runButton.isEnabled());
            grouping.noGroupingOption.doClick();
            assertEquals(0, grouping.getGrouping().count);
            assertTrue(widget.exportPanel.runButton.isEnabled());
            widget.exportPanel.prefixField.setText("shots");
            widget.exportPanel.runButton.doClick();
        });
        // the image names and format are blank (ImageExportPanel:194,196): only the folder is made
        assertTrue(new File(AppContext.getInstance().getWorkFolder(), "shots").isDirectory());
    }

    @Test
    public void groupingTakesTheColumnChosenInItsSelector() throws Exception {
        project(3);
        SwingUtilities.invokeAndWait(() -> {
            GroupingPanel grouping = new ImageExportWidget().grouping;
            // Choosing "9" in the selector's secondary field is enough for getGrouping to use that
            // column.
            grouping.columnSelector.secondaryField.setSelectedItem("9");
            assertEquals("9", grouping.getGrouping().column);
        });
    }

    @Test
    public void histogramReportsTheBarUnderTheMouse() throws Exception {
        project(4);
        SwingUtilities.invokeAndWait(() -> {
            PickHistogramWidget widget = new PickHistogramWidget();
            widget.columnBox.setSelectedIndex(0);
            widget.panel.setSize(500, 300);
            // Painting at a fixed 500 by 300 size fills barCenters, which the hover lookup needs;
            // without it the mouse position matches no bar.
            widget.panel.paint(new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            int x = widget.panel.barCenters[PickHistogramWidget.BARS - 1];
            // The move is sent at the last bar's centre, y 100; the label then names that bar as
            // Bar 20 with a count of 1.
            widget.panel.dispatchEvent(new MouseEvent(widget.panel, MouseEvent.MOUSE_MOVED, 0, 0, x, 100, 0, false));
            assertEquals("Bar 20: 1", widget.hoverLabel.getText());
        });
    }

    @Test
    public void responseIsComputedOnTheFrequencyGrid() throws Exception {
        project(1);
        SwingUtilities.invokeAndWait(() -> {
            CalibrationWidget widget = new CalibrationWidget();
            widget.stepField.setText("50");
            widget.countField.setText("3");
            widget.responseButton.doClick();
            // Step 50 and count 3 give 0, 50 and 100, so the grid starts at zero.
            assertArrayEquals(new float[] { 0, 50, 100 }, widget.model.frequencies, 0);
        });
    }
}
