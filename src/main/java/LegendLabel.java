import javax.swing.JComponent;

/**
 * A column of titled sections beside a chart.
 */
public class LegendLabel extends BasePanel {

    public LegendLabel() {
        super(Orientation.Vertical, 0, null);
    }

    public void addSection(String title, JComponent content) {
        BasePanel section = addPanel(0, title, 0);
        section.addComponent(content, 0);
    }
}
