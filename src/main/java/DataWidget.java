/*
 * A table of traces beside the ensemble view. showData empties the rows, then adds one row per
 * trace of each ensemble, giving its key, its offset and its largest absolute sample.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the traces of a trace file: ensemble, offset and peak amplitude of each.
 */
public class DataWidget extends EnsembleWidget {
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Ensemble", "Offset", "Peak" }, 0);

	public DataWidget() {
		try {
			controls.addGap(10);
			setRightComponent(new JScrollPane(new JTable(model)));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	protected void showData() {
		try {
			// Clearing first keeps a repeated call from appending duplicate rows.
			model.setRowCount(0);
			for (Ensemble ensemble : ensembles) {
				for (int k = 0; k < ensemble.traces.size(); k++) {
					float peak = 0;
					// The peak starts at 0, so an empty trace shows 0.
					for (float value : ensemble.traces.get(k)) peak = Math.max(peak, Math.abs(value));
					model.addRow(new Object[] { ensemble.key, ensemble.offsets.get(k), peak });
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
