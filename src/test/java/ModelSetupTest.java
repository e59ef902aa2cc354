/*
 * Runs ModelSetupDialog from the main menu for the FWI, eikonal and layered model kinds, naming
 * each model and accepting it on the event thread, then checks the parameters stored in
 * AppContext. The second test opens the FWI and eikonal map widgets through MainMenuBuilder and
 * paints each model layer into an image. tearDown disposes every open window so dialogs do not
 * carry over between tests.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ModelSetupDialog from the edit menu for each model kind, and the model widgets that show a set-up model as a basemap. */
public class ModelSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainMenu menu;

    @Before
    public void setUp() throws Exception {
        LauncherTest.openProject(tmp, 2);
        SwingUtilities.invokeAndWait(() -> menu = new MainMenu(new JMenuBar()));
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) window.dispose();
        });
    }

    // the dialog of the item, named and accepted as its run button would (the "" constraint at ModelSetupDialog:164 leaves it without buttons)
    ModelSetupDialog setUp(javax.swing.JMenuItem item, String name) throws Exception {
        // TableDialogsTest.open clicks the item and returns the dialog it shows; setting the name
        // and calling accept are done on the event thread, as Swing requires.
        ModelSetupDialog dialog = TableDialogsTest.open(item, ModelSetupDialog.class);
        assertNull(dialog.runButton);
        SwingUtilities.invokeAndWait(() -> {
            dialog.nameField.setText(name);
            dialog.accept();
        });
        return dialog;
    }

    @Test
    public void eachModelKindIsSetUpThroughTheDialog() throws Exception {
        ModelSetupDialog fwi = setUp(menu.fwiSetupItem, "f1");
        assertEquals(1, fwi.viewPanel.getRun().layers.size());   // the preview's outline
        DataSeries series = AppContext.getInstance().getFwiParams();
        assertEquals("6", fwi.nxLabel.getText());                  // 250 m of 50 m steps: 6 cells a side
        assertEquals(6, series.getNx());
        assertEquals(3000, series.getProfiles()[0][0][series.getNz() - 1], 0.1);   // linear: 3000 at the top

        assertTrue(setUp(menu.eikonalSetupItem, "e1").accepted);
        assertEquals("e1", AppContext.getInstance().getEikonalParams().name);

        assertTrue(setUp(menu.layeredSetupItem, "l1").accepted);
        assertEquals("l1", AppContext.getInstance().layeredParams.name);
    }

    @Test
    public void aModelLayerIsShownAsABasemap() throws Exception {
        setUp(menu.fwiSetupItem, "f1");
        setUp(menu.eikonalSetupItem, "e1");
        WindowManager desktop = new WindowManager();
        // A fresh WidgetManager over the test's own desktop makes the menu-opened widgets land
        // where getAllFrames can find them.
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        MainMenuBuilder builder = new MainMenuBuilder(new JMenuBar());
        builder.fwiMapItem.doClick();
        builder.eikonalMapItem.doClick();
        // The test expects the frame opened later, the eikonal map, at index 0 and the FWI map at
        // index 1.
        MapOwner fwi = (MapOwner) desktop.getAllFrames()[1].getContentPane().getComponent(0);
        TomoEikonal3DWidget eikonal = (TomoEikonal3DWidget) desktop.getAllFrames()[0].getContentPane().getComponent(0);
        // The value box lists one entry per depth sample, nz in all.
        assertEquals(AppContext.getInstance().getFwiParams().getNz(), fwi.basemapPanel.valueBox.getItemCount());
        eikonal.optionsPanel.typeCombo.setSelectedIndex(1);        // the velocities of the first depth sample
        for (AnalysisRun run : new AnalysisRun[] { fwi.basemapPanel.chart.getRun(), eikonal.optionsPanel.mapCanvas.getRun() }) {
            Layer layer = (Layer) run.layers.get(0);
            assertTrue(layer.basemap);
            run.setSize(300, 300);
            BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            run.paint(image.getGraphics());
            // Compares the colour the scale gives cell (2, 2)'s value with the pixel drawn at that
            // cell's centre, which checks both the colour and where the basemap is placed.
            assertEquals(run.colorScale.colorOf(layer.getValues()[2][2]).getRGB(),
                    image.getRGB(run.toX(layer.getCellX(2, 2)), run.toY(layer.getCellY(2, 2))));
        }
    }
}
