import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The offset map: a ProgressPanel beside a map that shows the layer of its last run, while its auto box is on.
 */
public class OffsetMapWidget extends JPanel implements Refreshable {
    protected ProgressPanel progressPanel = new ProgressPanel();
    protected ChartPanel mapPanel = new ChartPanel(true);

    public OffsetMapWidget() {
        super(new BorderLayout());
        try {
            add(progressPanel, BorderLayout.WEST);
            add(mapPanel, BorderLayout.CENTER);
            mapPanel.setPreferredSize(new Dimension(500, 400));
            mapPanel.setInteractive(true, true);
            progressPanel.getNotifier().addListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** The panel ran or its auto box changed: the map shows its result, or nothing (each paint fits the view to it). */
    public void onChanged(Object sender, Object arg) {
        try {
            AnalysisRun run = mapPanel.getRun();
            run.clearLayers();
            Layer result = progressPanel.getResult();
            if (result != null) run.addLayer(result, 0);
            run.refresh();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
