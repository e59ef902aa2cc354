/*
 * Shows one read-only row per profile point with its index, coordinates and the number of picks
 * the profile's resampler holds for it.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The points of a profile: number, place and picks.
 */
public class ProfileTable extends JScrollPane {
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Point", "X", "Y", "Picks" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	protected JTable table = new JTable(model);

	public ProfileTable(LineProfile profile) {
		setViewportView(table);
		setProfile(profile);
	}

	public void setProfile(LineProfile profile) {
		model.setRowCount(0);
		if (profile == null) return;
		SampleSeries picks = profile.getResampler();
		for (int i = 0; i < profile.getPointCount(); i++) {
			// Points count 0 picks when the profile has no resampler.
			int count = picks == null ? 0 : picks.getEntry(i).sampleCount();
			model.addRow(new Object[] { i, profile.getPointX(i), profile.getPointY(i), count });
		}
	}

	public void selectRow(int row) {
		// Rows outside the table are ignored; a valid row is selected and scrolled into view.
		if (row < 0 || row >= table.getRowCount()) return;
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}
}
