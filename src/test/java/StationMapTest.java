/*
 * Opens the station map through the main menu on a two-trace project whose primary table gets
 * stations at (0, 0) and (200, 100) and whose secondary table gets one at (100, 50), then sizes
 * the map to 300 by 300 and fits it to the data. The mouse helper sends synthetic events at data
 * coordinates, so tests drive the line, polyline and control-point tools and check tool fields,
 * the result label, the drawn image and the station tables.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** The station map, opened from the main window's menu on a project whose station tables are made here. */
public class StationMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(30);   // GridLayer looped forever over station tables without stations

    WindowManager desktop = new WindowManager();
    StationMapWidget map;
    AnalysisRun run;

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 2);
        // Two stations in the primary table, one in the secondary.
        station(AppContext.getInstance().getPrimaryTable(), 0, 0, 200, 100);
        station(AppContext.getInstance().getSecondaryTable(), 100, 50);
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        MainMenuBuilder builder = new MainMenuBuilder(new JMenuBar());
        builder.stationMapItem.doClick();
        map = (StationMapWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        run = map.mapPanel.getRun();
        // The size must come before fitToData, or the fit has no pixel area to scale to.
        run.setSize(300, 300);
        run.fitToData();
    }

    /**
     * Adds x and y as columns 0 and 1, which assumes the table had none, and reads the values in
     * pairs, so an odd count would run past the array.
     */
    static void station(SourceTable table, double... xy) throws Exception {
        table.addColumn("x", DataType.Double);
        table.addColumn("y", DataType.Double);
        for (int i = 0; i < xy.length; i += 2) {
            int row = table.addRow();
            table.setDouble(row, 0, xy[i]);
            table.setDouble(row, 1, xy[i + 1]);
        }
    }

    void mouse(int id, double x, double y, int clicks) {
        // Drags report no changed button while presses and releases report button 1; all keep
        // button 1 held in the modifiers.
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        // toX and toY turn data coordinates into pixels, so each event lands on the given map
        // position.
        run.dispatchEvent(new MouseEvent(run, id, 0, InputEvent.BUTTON1_DOWN_MASK, run.toX(x), run.toY(y), clicks, false, button));
    }

    @Test
    public void mapDrawsTheStationsWithTheGridLayer() throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        run.paint(image.getGraphics());
        assertTrue(run.layers.contains(map.gridLayer));
        // The single station at (100, 50) is painted red at its pixel.
        assertEquals(Color.red.getRGB(), image.getRGB(run.toX(100), run.toY(50)));   // the receiver, second series
        assertTrue(map.gridLayer.rowLines.isEmpty());   // the station tables' names are blank (GridLayer:41-42)
    }

    @Test
    public void aLineIsDraggedOnTheMap() throws Exception {
        // With no tool chosen the line tool is active, and the release point becomes the line's
        // end.
        mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, 60, 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 150, 80, 1);
        assertEquals(150, map.lineTool.endX, 1);
        assertEquals(80, map.lineTool.endY, 1);
        assertTrue(map.resultLabel.getText().startsWith("Line "));
    }

    @Test
    public void aPolylineIsFinishedByDoubleClick() throws Exception {
        map.polylineButton.doClick();
        // Two single presses add two points; the double click on the second point ends the line
        // without adding one.
        mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 120, 60, 1);
        mouse(MouseEvent.MOUSE_PRESSED, 120, 60, 2);
        assertEquals(2, map.polylineTool.drawnCount);
        assertEquals(120, map.polylineTool.xValues[1], 1);
        assertEquals("Polyline of 2 points", map.resultLabel.getText());
    }

    @Test
    public void controlPointsAreAddedMovedAndRemovedAndFillAColumn() throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        map.pointsButton.doClick();
        // Pressing on an empty spot in points mode adds a point there.
        mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);            // adds a point
        mouse(MouseEvent.MOUSE_RELEASED, 20, 10, 1);
        run.paint(image.getGraphics());
        mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);            // takes it and drags it
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 80, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 150, 80, 1);
        run.paint(image.getGraphics());
        // The old spot is empty again after the drag, so this press adds a second point, which
        // gets the layer's default value.
        mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);            // adds a second point, estimated from the first
        assertEquals(2, map.pointsLayer.getPointCount());
        assertEquals(150, map.pointsLayer.points.get(0).x, 1);
        assertEquals(80, map.pointsLayer.points.get(0).y, 1);
        assertEquals(map.pointsLayer.defaultValue, map.pointsLayer.getSelected().value, 1e-6);
        run.paint(image.getGraphics());
        // A shift press on the new point removes it, leaving only the moved one at (150, 80).
        run.dispatchEvent(new MouseEvent(run, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK,
                run.toX(20), run.toY(10), 1, false, MouseEvent.BUTTON1));
        assertEquals(1, map.pointsLayer.getPointCount());
        assertEquals(150, map.pointsLayer.points.get(0).x, 1);
        // Filling writes the column into both station tables.
        map.fillButton.doClick();
        SourceTable shots = AppContext.getInstance().getPrimaryTable();
        assertTrue(shots.hasColumn(ColumnNames.getName(0)));
        assertTrue(AppContext.getInstance().getSecondaryTable().hasColumn(ColumnNames.getName(0)));
        assertEquals(0, shots.getDouble(0, shots.getColumnIndex(ColumnNames.getName(0))), 0);   // x and y are one "" column (InterpolationLayer:305-306)
    }

    @Test
    public void removingTheSelectedPointGivesTheWindowItsCursorBack() throws Exception {
        // The main window is swapped for a fresh frame so its cursor can be checked, and is put
        // back in the finally block for later tests.
        Files.write(new File(AppContext.getInstance().getWorkFolder(), "points.xml").toPath(), new byte[0]);   // an empty points file: nothing is saved
        JFrame window = AppContext.getInstance().mainWindow;
        AppContext.getInstance().mainWindow = new JFrame();
        try {
            new MainMenuBuilder(new JMenuBar()).stationMapItem.doClick();
            map = (StationMapWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
            run = map.mapPanel.getRun();
            run.setSize(300, 300);
            run.fitToData();
            map.pointsButton.doClick();
            // Newly added, this point is the selected one, so the shift press below removes the
            // selected point.
            mouse(MouseEvent.MOUSE_PRESSED, 20, 10, 1);            // adds a point, the selected one
            run.dispatchEvent(new MouseEvent(run, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK,
                    run.toX(20), run.toY(10), 1, false, MouseEvent.BUTTON1));
            assertEquals(0, map.pointsLayer.getPointCount());
            // After the selected point is gone the main window shows the default cursor again.
            assertEquals(Cursor.DEFAULT_CURSOR, AppContext.getInstance().getMainWindow().getCursor().getType());
        } finally {
            AppContext.getInstance().mainWindow = window;
        }
    }
}
