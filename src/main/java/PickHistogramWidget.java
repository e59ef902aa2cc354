/*
 * Fills a column chooser with the header table's column names, counts the chosen column into BARS
 * equal-width bins, and hands the counts to a PickHistogramPanel to paint. The chooser and the
 * panel both report to onChanged. A change from the chooser recounts, and any other notice is
 * taken as a hover change and shows that bar's one-based number and count.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Histogram of a column of the open project's header table in equal bins, with the bar under the mouse and its count.
 */
public class PickHistogramWidget extends JPanel implements Refreshable {
    public static final int BARS = 20;
    protected ChoiceBox columnBox = new ChoiceBox("Column");
    protected PickHistogramPanel panel = new PickHistogramPanel(this);
    protected JLabel hoverLabel = new JLabel(" ");

    public PickHistogramWidget() {
        super(new BorderLayout());
        try {
            DataTable table = AppContext.getInstance().getDataSource().getTable();
            java.util.ArrayList<String> names = new java.util.ArrayList<String>();
            for (int i = 0; i < table.getColumnCount(); i++) names.add(table.getColumnName(i));
            columnBox.setItems(names);
            columnBox.getNotifier().addListener(this);
            panel.backgroundColor = java.awt.Color.white;
            panel.setPreferredSize(new Dimension(500, 300));
            panel.notifier.addListener(this);
            add(columnBox, BorderLayout.NORTH);
            add(panel, BorderLayout.CENTER);
            add(hoverLabel, BorderLayout.SOUTH);
            count();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Counts the chosen column's values into the bars between its least and greatest value. */
    protected void count() throws Exception {
        DataTable table = AppContext.getInstance().getDataSource().getTable();
        int column = columnBox.getSelectedIndex();
        HistogramData histogram = new HistogramData(BARS);
        // With no column selected or no rows, the panel gets a fresh histogram with nothing
        // counted.
        if (column >= 0 && table.getRowCount() > 0) {
            Axis range = new Axis();
            for (int row = 0; row < table.getRowCount(); row++) range.include(table.getDouble(row, column));
            // The width has a floor of 1e-30, so a column whose values are all equal divides by a
            // tiny number rather than zero, and every value falls into bin 0.
            double width = Math.max(range.getMaximum() - range.getMinimum(), 1e-30);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Example: a range of 0 to 10 gives a width of 10; the value 2.5 maps to bin 5,
                // and the maximum 10 maps to 20, which is clamped to the last bin 19.
                histogram.counts[Math.min((int) ((table.getDouble(row, column) - range.getMinimum()) / width * BARS), BARS - 1)]++;
            }
        }
        panel.histogram = histogram;
        panel.repaint();
    }

    public void onChanged(Object sender, Object arg) {
        try {
            if (sender == columnBox) count();
            else hoverLabel.setText("Bar " + (panel.hoverIndex + 1) + ": " + panel.histogram.counts[panel.hoverIndex]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
