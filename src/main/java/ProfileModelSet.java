import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The profiles of DelayTimeModelProfileWidget: up to a number of entries, each with a chart of its section; the first
 * count are shown while the profiles are enabled. A second tab maps the latest layered model with the profile lines
 * (PolygonSnapPanel).
 */
public class ProfileModelSet extends JTabbedPane {
    public ArrayList<ProfileEntry> entries = new ArrayList<ProfileEntry>();
    public ArrayList<ChartPanel> charts = new ArrayList<ChartPanel>();
    protected JPanel sections = new JPanel();
    protected PolygonSnapPanel modelMap;
    protected int count = 1;
    protected boolean enabled = true;

    public ProfileModelSet(int size) {
        try {
            for (int i = 0; i < size; i++) {
                ProfileEntry entry = new ProfileEntry();
                ChartPanel chart = new ChartPanel(false);
                chart.getRun().addLayer(entry, i);
                entries.add(entry);
                charts.add(chart);
            }
            addTab("Profiles", sections);
            modelMap = new PolygonSnapPanel(false, true);
            addTab("Model map", modelMap);
            addChangeListener(e -> showModel());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Shows the first count profiles. */
    public void setCount(int count) {
        this.count = count;
        layoutCharts();
    }

    public void setProfilesEnabled(boolean enabled) {
        this.enabled = enabled;
        layoutCharts();
    }

    protected void layoutCharts() {
        sections.removeAll();
        sections.setLayout(new GridLayout(count, 1));
        for (int i = 0; i < count && i < charts.size(); i++) {
            sections.add(charts.get(i));
            charts.get(i).setVisible(enabled);
        }
        sections.revalidate();
        sections.repaint();
    }

    /** The model map shows the latest model with the shown profiles' lines. */
    protected void showModel() {
        try {
            if (getSelectedComponent() != modelMap || LayerModel.latest() == null) return;
            modelMap.setDataset(LayerModel.latest());
            modelMap.setExtraLayers(new ArrayList<IdwGridLayer>(entries.subList(0, Math.min(count, entries.size()))));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
