/*
 * Opens result views through MainMenuBuilder on a four-trace project plus a table pts of three
 * points, each view becoming the content of the first internal frame on a fresh WindowManager.
 * Tests then drive the views' Swing components directly, pressing buttons, choosing combo items
 * and dispatching mouse events, and read the outcome from models, overlays, tables or events
 * posted on EventBus.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.RandomAccessFile;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The result views, opened from the main window's menu on a project made here. */
public class ResultViewsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every test gets its own desktop, so the frame opened by open is always the first one.
     */
    WindowManager desktop = new WindowManager();
    MainMenuBuilder builder;

    /** A project a1 of four traces; the table pts of points (x, y, z) beside its headers. */
    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 4);
        // Each pass adds the row (10i, i², -i), giving (0, 0, 0), (10, 1, -1) and (20, 4, -2).
        SourceTable pts = AppContext.getInstance().getDataSource().query("pts", "", ColumnNames.names);
        for (String column : new String[] { "x", "y", "z" }) pts.addColumn(column, DataType.Float);
        for (int i = 0; i < 3; i++) {
            int row = pts.addRow();
            pts.setFloat(row, 0, i * 10);
            pts.setFloat(row, 1, i * i);
            pts.setFloat(row, 2, -i);
        }
        // Only x is saved here; openReport later expects pts in the results menu with three rows.
        AppContext.getInstance().getDataSource().saveColumn(pts, "x");
        // Widgets opened from the menu are placed on this desktop, where open reads them back.
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        builder = new MainMenuBuilder(new JMenuBar());
    }

    /**
     * Clicks the item and returns the first component of the first frame's content pane.
     */
    Object open(JMenuItem item) {
        item.doClick();
        return desktop.getAllFrames()[0].getContentPane().getComponent(0);
    }

    /**
     * The results menu is selected first, then its items are searched by text for pts; with no
     * match item stays null and opening it fails.
     */
    ReportPane openReport() throws Exception {
        builder.resultsMenu.setSelected(true);
        JMenuItem item = null;
        for (int i = 0; i < builder.resultsMenu.getItemCount(); i++) {
            if (builder.resultsMenu.getItem(i).getText().equals("pts")) item = builder.resultsMenu.getItem(i);
        }
        ResultsTabbedPane tabs = (ResultsTabbedPane) open(item);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, tabs.generalTab.table.getRowCount());
        assertEquals(3, tabs.summaryTab.model.getRowCount());
        // The detail tab holds the cross-plot and symbol controls the tests below use.
        return tabs.detailTab;
    }

    @Test
    public void crossPlotPostsTheClickedPoint() throws Exception {
        ReportPane report = openReport();
        report.xCombo.setSelectedItem("x");
        report.yCombo.setSelectedItem("y");
        report.zCombo.setSelectedItem("z");
        report.renderButton.doClick();
        AnalysisRun map = report.mapView.getRun();
        // The map gets a size before fitting, so toX and toY map data coordinates onto these 400
        // by 300 pixels.
        map.setSize(400, 300);
        map.fitToData();
        final Object[] posted = new Object[2];
        EventBus.addListener(new Listener() {
            public void onModelEvent(EventType type, Object source, Object info) {
                posted[0] = type;
                posted[1] = info;
            }
        });
        // The press lands one pixel right of the point (20, 4), the third row, and the posted info
        // is that row's index 2.
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, map.toX(20) + 1, map.toY(4), 1, false));
        assertEquals(EventType.SecondarySelected, posted[0]);   // the primary branch needs mode "" (blank)
        assertEquals(2, posted[1]);
    }

    @Test
    public void symbolPanelAddsMarkerOverlay() throws Exception {
        ReportPane report = openReport();
        // The symbol panel draws pts with y as its x and x as its y, so the third point (20, 4,
        // -2) appears at (4, 20).
        report.symbolPanel.tableSelector.setSelectedItem("pts");
        report.symbolPanel.xSelector.setSelectedItem("y");
        report.symbolPanel.ySelector.setSelectedItem("x");
        report.symbolPanel.enableCheckBox.doClick();
        MarkerStyle overlay = (MarkerStyle) report.mapView.getRun().series.get(0);
        assertEquals(3, overlay.getPoints().size());
        assertEquals(4.0, overlay.getPoints().get(2)[0], 0);
        assertEquals(20.0, overlay.getPoints().get(2)[1], 0);
    }

    @Test
    public void markerFollowsTheColumnsChosenWhileShown() throws Exception {
        ReportPane report = openReport();
        report.symbolPanel.tableSelector.setSelectedItem("pts");
        report.symbolPanel.enableCheckBox.doClick();
        // Changing the column while the overlay is shown redraws it, so the third point's x
        // becomes 4.
        report.symbolPanel.xSelector.setSelectedItem("y");
        MarkerStyle overlay = (MarkerStyle) report.mapView.getRun().series.get(0);
        assertEquals(4.0, overlay.getPoints().get(2)[0], 0);
    }

    @Test
    public void binsStepThroughTheirRecords() throws Exception {
        SourceTable headers = AppContext.getInstance().getDataSource().getTable();
        // With a bin width of 100 these four values make three bins, the last holding 250 and 260;
        // two steps from the first bin reach that two-record bin, and one step back lands on table
        // row 1 with one record.
        int[] receiverX = { 50, 150, 250, 260 };
        for (int row = 0; row < 4; row++) headers.setInt(row, headers.getColumnIndex("81"), receiverX[row]);
        ResultsPanel panel = (ResultsPanel) open(builder.binsItem);
        panel.binWidthField.setText("100");
        panel.runButton.doClick();
        assertEquals(3, panel.tableModel.getRowCount());
        assertEquals(1, panel.getCurrentDocument().size());
        panel.nextButton.doClick();
        panel.nextButton.doClick();
        assertEquals(2, panel.getCurrentDocument().size());
        panel.prevButton.doClick();
        assertEquals(1, panel.table.getTable().getSelectedRow());
        assertEquals(1, panel.getCurrentDocument().size());
    }

    @Test
    public void columnStripIsAssignedFromItsPopup() throws Exception {
        // A press at (5, 5) turns column strip 0 on; a press at (100, 50) fills the popup, whose
        // item labelled 189 assigns that column to strip 0, and the popup's first item then clears
        // the strip back to blank.
        ColumnView view = (ColumnView) open(builder.utilityItem);
        view.setSize(300, 300);
        view.paintComponent(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
        view.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        assertTrue(view.isColumnOn(0));
        view.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 50, 1, false));
        ColumnMenuItem item = null;
        for (int i = 0; i < view.popupMenu.getComponentCount(); i++) {
            if (view.popupMenu.getComponent(i) instanceof ColumnMenuItem && ((ColumnMenuItem) view.popupMenu.getComponent(i)).label.equals("189")) item = (ColumnMenuItem) view.popupMenu.getComponent(i);
        }
        item.doClick();
        assertEquals("189", view.columns.get(0).text);
        ((ColumnMenuItem) view.popupMenu.getComponent(0)).doClick();
        assertEquals("", view.columns.get(0).text);
    }

    @Test
    public void recordNavigatorOffersDistinctIntegerColumns() throws Exception {
        DataWidget widget = (DataWidget) open(builder.dataItem);
        // Only two columns, 1 and 189, are offered for searching.
        assertEquals(2, widget.recordSearch.choices.getItemCount());
        assertEquals("1", widget.recordSearch.choices.getItemAt(0));
        assertEquals("189", widget.recordSearch.choices.getItemAt(1));
        widget.recordSearch.valueField.setText("3");
        assertEquals(1000, widget.recordSearch.getValue());     // its default key column's name is scrambled: no key found
    }

    @Test
    public void valueBindingSetsColumnFromGridCells() throws Exception {
        SourceTable headers = AppContext.getInstance().getDataSource().getTable();
        // Row 2 gets 7 in column 81 and the grid has one cell at (0, 0) holding 2.5 under the key
        // 7, so scanning writes 2.5 into v for row 2 only and leaves row 1 at 0.
        int v = headers.addColumn("v", DataType.Float);
        headers.setInt(2, headers.getColumnIndex("81"), 7);
        GridCell cell = new GridCell();
        cell.put(7, 0, 2.5f);
        IndexMap<GridCell> grid = new IndexMap<GridCell>();
        grid.put(cell, 0, 0);
        new ValueBinding(null, 1.0, headers, grid, "v").scan(headers, null);
        assertEquals(2.5f, headers.getFloat(2, v), 0f);
        assertEquals(0f, headers.getFloat(1, v), 0f);
    }

    @Test
    public void sampleTableWithoutSamplesIsReadBack() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile("s"), "rw")) {
            // A table with no samples still writes its header, so reading back gives size 0 and
            // the origin 2.5 passed in.
            SampleTable table = new SampleTable(new DataSet(), 1.5, 2.5);
            table.writeTo(raf);
            raf.seek(0);
            SampleTable read = new SampleTable(new DataSet(), raf);
            assertEquals(0, read.size);
            assertEquals(2.5, read.originY, 0);
        }
    }
}
