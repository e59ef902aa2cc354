import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Map of the Eikonal 3D model set up last (ModelSetupDialog): a layer of it as a basemap, with grid and label overlays
 * (LayerOptionsPanel).
 */
public class TomoEikonal3DWidget extends JPanel implements WidgetInfo {
    protected LayerOptionsPanel optionsPanel;

    public TomoEikonal3DWidget() {
        super(new BorderLayout());
        try {
            optionsPanel = new LayerOptionsPanel(this, true);
            add(optionsPanel, BorderLayout.CENTER);
            optionsPanel.refreshValues();
            optionsPanel.applyToMap();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return "Eikonal model";
    }
}
