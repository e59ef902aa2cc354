/*
 * A read-only table listing every pick of a profile's SampleSeries, one row per pick; setProfile
 * fills it afresh each time.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The picks of a profile, a row each: point, value and weight.
 */
public class SegmentTab extends JScrollPane {
	protected ProfileSettings settings;
	protected ConfigStore store;
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Point", "Value", "Weight" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell can be edited, so the table only shows the picks.
			return false;
		}
	};
	protected JTable table = new JTable(model);

	public SegmentTab(ProfileSettings settings, LineProfile profile, ConfigStore store) {
		this.settings = settings;
		this.store = store;
		setViewportView(table);
		setProfile(profile);
	}

	public void setProfile(LineProfile profile) {
		// The rows are cleared first, so a null profile, or one without a resampler, leaves the
		// table empty.
		model.setRowCount(0);
		if (profile == null || profile.getResampler() == null) return;
		SampleSeries picks = profile.getResampler();
		for (int i = 0; i < picks.entryCount(); i++) {
			Segment segment = picks.getEntry(i);
			for (int k = 0; k < segment.sampleCount(); k++) {
				// The Point column holds the segment's index, so all picks of one segment share
				// it. Segments holding two picks and one pick give rows for points 0, 0 and 1.
				model.addRow(new Object[] { i, segment.getSample(k).value, segment.getSample(k).weight });
			}
		}
	}
}
