import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chart panel: a title over the plot area that draws the series.
 */
public class ChartPanel extends JPanel {
    protected JLabel titleLabel = new JLabel(" ", JLabel.CENTER);
    protected AnalysisRun run = new AnalysisRun();

    // interactive: mouse tools come with the callers that pick on the chart
    public ChartPanel(boolean interactive) {
        super(new BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(run, BorderLayout.CENTER);
    }

    // which axes get their value labels
    public void setOptions(boolean xAxis, boolean yAxis) {
        run.xAxis = xAxis;
        run.yAxis = yAxis;
    }

    // zoom with the mouse wheel, pan by dragging with the right button
    public void setInteractive(boolean zoom, boolean pan) {
        run.zoomEnabled = zoom;
        run.panEnabled = pan;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setXLabel(String label) {
        run.xLabel = label;
    }

    public void setYLabel(String label) {
        run.yLabel = label;
    }

    public void setZLabel(String label) {
        run.zLabel = label;
    }

    public AnalysisRun getRun() {
        return run;
    }
}
