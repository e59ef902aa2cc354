import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Map of the FWI 3D model set up last (ModelSetupDialog): a layer of it as a basemap, with grid and label overlays
 * (BasemapPanel).
 */
public class MapOwner extends JPanel implements WidgetInfo {
    protected BasemapPanel basemapPanel;

    public MapOwner() {
        super(new BorderLayout());
        try {
            basemapPanel = new BasemapPanel(this, true);
            add(basemapPanel, BorderLayout.CENTER);
            basemapPanel.reloadValues();
            basemapPanel.apply();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return "FWI model";
    }
}
