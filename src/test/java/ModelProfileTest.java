import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The layered model's profile widget (its menu item) with its model map (PolygonSnapPanel) and IDW sections, on a
 * project with a two-layer model over two stations per table.
 */
public class ModelProfileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    WindowManager desktop = new WindowManager();
    DelayTimeModelProfileWidget widget;
    ArrayList<Object[]> posted = new ArrayList<Object[]>();
    Listener listener = new Listener() {
        public void onModelEvent(EventType type, Object source, Object info) {
            posted.add(new Object[] { type, info });
        }
    };

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 2);
        StationMapTest.station(AppContext.getInstance().getPrimaryTable(), 0, 0, 200, 100);
        StationMapTest.station(AppContext.getInstance().getSecondaryTable(), 100, 50, 300, 0);
        model(2, "two");
        EventBus.addListener(listener);
        SwingUtilities.invokeAndWait(() -> {
            MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
            new MainMenuBuilder(new JMenuBar()).profilesItem.doClick();
            widget = (DelayTimeModelProfileWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        });
    }

    @After
    public void tearDown() {
        EventBus.listeners.remove(listener);
    }

    /** A named model of n layers (the last the base layer), its columns added to the station tables. */
    static LayerModel model(int n, String name) throws Exception {
        LayerModel model = LayerModel.create();
        for (int i = 0; i < n; i++) model.addLayer(new ModelLayer(i < n - 1 ? LayerKind.Free : LayerKind.Base, model));
        model.applyValue(100.0);
        model.setName(name);
        return model;
    }

    static void mouse(AnalysisRun run, int id, double x, double y, int clicks) {
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        run.dispatchEvent(new MouseEvent(run, id, 0, InputEvent.BUTTON1_DOWN_MASK, run.toX(x), run.toY(y), clicks, false, button));
    }

    @Test
    public void modelMapShowsTheFieldsAndPostsThePolygon() throws Exception {
        widget.profileSet.setSelectedIndex(1);
        PolygonSnapPanel map = widget.profileSet.modelMap;
        assertEquals(4, map.layerCombo.getItemCount());    // none, then layer 1 velocity and elevation, layer 2 velocity
        map.layerCombo.setSelectedIndex(3);
        assertEquals(LayerKind.Base, map.counterPanel.typeCombo.getSelectedItem());
        AnalysisRun run = map.mapPanel.getRun();
        assertEquals(2, run.series.size());                // both tables' stations, labelled with the field
        assertEquals(ColumnNames.velocityColumn(1), ((MarkerStyle) run.series.get(1)).labelColumn);
        assertTrue(run.series.get(0).getPoints().isEmpty());   // the tables' names are blank (PolygonSnapPanel:175,183)
        assertEquals(4, run.layers.size());                // the three profiles' lines and the polygon
        run.setSize(300, 300);
        run.fitToData();
        mouse(run, MouseEvent.MOUSE_PRESSED, 0.1, 0.1, 1);
        mouse(run, MouseEvent.MOUSE_PRESSED, 0.9, 0.1, 1);
        mouse(run, MouseEvent.MOUSE_PRESSED, 0.5, 0.9, 1);
        mouse(run, MouseEvent.MOUSE_PRESSED, 0.5, 0.9, 2);
        assertEquals(3, AppContext.getInstance().getPolygon().xs.length);
        assertEquals(0.9, AppContext.getInstance().getPolygon().xs[1], 0.01);
        assertEquals(1, posted.size());                    // snapping reads blank X/Y names (PolygonSnapPanel:243-244)
        assertEquals(EventType.ProjectPolygonModified, posted.get(0)[0]);
    }

    @Test
    public void aDraggedLineSetsTheProfileAndItsSection() throws Exception {
        AnalysisRun run = widget.mapPanel.getRun();
        run.setSize(300, 300);
        run.fitToData();
        mouse(run, MouseEvent.MOUSE_PRESSED, 0.1, 0.2, 1);
        mouse(run, MouseEvent.MOUSE_DRAGGED, 0.5, 0.5, 1);
        mouse(run, MouseEvent.MOUSE_RELEASED, 0.8, 0.6, 1);
        ProfileEntry entry = widget.profileSet.entries.get(0);
        assertEquals(0.8, entry.endX, 0.01);
        assertEquals(Math.hypot(0.7, 0.4), entry.lineLength, 0.01);
        assertTrue(run.layers.contains(entry));            // its line on the map
        assertEquals(1, widget.currentIndex);              // the next line sets the second profile
        assertFalse(entry.valid);                          // the stations' X/Y/invalid names are blank (IdwGridLayer:123-125)
    }

    @Test
    public void profilesAreShownByCountAndEnabledOrNot() throws Exception {
        widget.countCombo.setSelectedIndex(3);
        assertEquals(4, widget.profileSet.sections.getComponentCount());
        widget.enabledBox.doClick();
        assertFalse(widget.profileSet.charts.get(0).isVisible());
        widget.enabledBox.doClick();
        assertTrue(widget.profileSet.charts.get(3).isVisible());
    }

    @Test
    public void sectionOfElevenLayersIsComputedAndDrawn() throws Exception {
        for (DataTable table : new DataTable[] { AppContext.getInstance().getPrimaryTable(), AppContext.getInstance().getSecondaryTable() }) {
            while (table.getRowCount() > 0) table.removeRow(0);   // no stations: the blank column names are not read
        }
        ProfileEntry entry = new ProfileEntry();
        model(11, "eleven");
        entry.setLine(0, 0, 100, 0, false, 50);
        assertTrue(entry.valid);                           // the 10-row arrays were written at [11]
        ChartPanel chart = new ChartPanel(false);
        chart.getRun().addLayer(entry, 0);
        chart.getRun().setSize(200, 200);
        chart.getRun().paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
