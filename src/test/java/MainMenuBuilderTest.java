/*
 * Builds the menu bar against a WindowManager desktop and clicks each item of its first menu that
 * has an expected widget class. Each click must add exactly one internal frame whose content is of
 * that class. The database property is set first, pointing at DatabaseTest.URL, before any widget
 * is made.
 */
import static org.junit.Assert.*;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

public class MainMenuBuilderTest {

    @Test
    public void eachItemOpensItsWidgetOnTheDesktop() {
        System.setProperty(AppContext.DATABASE_PROPERTY, DatabaseTest.URL);
        WindowManager desktop = new WindowManager();
        MainApplication.getInstance().widgetManager = new WidgetManager(desktop);
        JMenuBar bar = new JMenuBar();
        new MainMenuBuilder(bar);
        JMenu menu = bar.getMenu(0);
        // A null entry is an item the loop skips. The array length must equal the menu's component
        // count, so each index lines up with its item.
        Class<?>[] widgets = { StackingVelocityPickerWidget.class, StackProfileCompositeWidget.class,
                VolumeWellTopManagerWidget.class, DataWidget.class, ProcessingFlowWidget.class, null,
                Java2D_EnsembleSnapshotViewerWidget.class, null, null, ResultsPanel.class, null,
                KrigingTestWidget.class, JavaSeisViewerWidget.class, ImageExportWidget.class, PickHistogramWidget.class, CalibrationWidget.class,
                null, null, null, null, null, LwrsWidget.class, OffsetMapWidget.class, null,
                DelayTimeModelProfileWidget.class, TomoEikonal3DWidget.class, MapOwner.class };   // the results, columns, station map and the embedded panels need a project (ResultViewsTest, PanelsTest, StationMapTest)
        assertEquals(widgets.length, menu.getMenuComponentCount());
        int opened = 0;
        for (int i = 0; i < widgets.length; i++) {
            if (widgets[i] == null) continue;
            ((JMenuItem) menu.getMenuComponent(i)).doClick();
            JInternalFrame[] frames = desktop.getAllFrames();
            // The frame count must grow by one per clicked item; for example, after the fifth
            // widget class the desktop holds five frames.
            assertEquals(++opened, frames.length);  // the newest frame comes first
            assertTrue(widgets[i].isInstance(frames[0].getContentPane().getComponent(0)));
        }
    }
}
