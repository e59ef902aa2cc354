/*
 * Shows a semblance panel for the ensemble chosen in the spinner, with one column per trial
 * velocity and one row per time sample. Clicking a cell records a time and velocity pick for that
 * ensemble; the picks are kept per ensemble key, drawn as marks and listed in the text area.
 * showData rebuilds the velocity grid, the panel, the marks and the text on each call, and a click
 * is acted on only once velocities exists.
 */
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Semblance of an ensemble over stacking velocity and time; a click picks a velocity at a time.
 */
public class StackingVelocityPickerWidget extends EnsembleWidget {
	protected JTextField minField;
	protected JTextField maxField;
	protected JTextArea pickText = new JTextArea(8, 16);
	protected double[] velocities;
	/**
	 * Each pick is { time, velocity }, where time is the cell's sample row times the ensemble
	 * interval.
	 */
	protected HashMap<Integer, ArrayList<double[]>> picks = new HashMap<>(); // time, velocity per ensemble

	public StackingVelocityPickerWidget() {
		try {
			addEnsembleSpinner();
			minField = controls.addTextField("Min velocity", "1500", this);
			maxField = controls.addTextField("Max velocity", "5000", this);
			controls.addComponent(new JScrollPane(pickText), 10);
			image.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent ev) {
					if (velocities != null) pick(image.toCell(ev.getX(), ev.getY()));
				}
			});
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Semblance [velocity][time sample] of the ensemble after moveout with each velocity, over 11 samples. */
	public static float[][] semblance(Ensemble ensemble, double[] velocities) {
		int count = ensemble.traces.get(0).length;
		double dt = ensemble.interval;
		float[][] result = new float[velocities.length][count];
		for (int v = 0; v < velocities.length; v++) {
			double[] sum = new double[count];
			double[] energy = new double[count];
			for (int k = 0; k < ensemble.traces.size(); k++) {
				float[] trace = ensemble.traces.get(k);
				double shift = ensemble.offsets.get(k) / velocities[v];
				for (int i = 0; i < count; i++) {
					int j = (int) Math.round(Math.sqrt(i * dt * i * dt + shift * shift) / dt);
					if (j >= count) break;
					sum[i] += trace[j];
					energy[i] += trace[j] * trace[j];
				}
			}
			for (int i = 0; i < count; i++) {
				double numerator = 0, denominator = 0;
				// The window spans up to 5 samples on each side and is cut short at the ends of
				// the trace. Semblance is the windowed energy of the summed traces over the trace
				// count times their summed energy, so it is 1 when the moved-out traces are
				// identical.
				for (int w = Math.max(0, i - 5); w <= Math.min(count - 1, i + 5); w++) {
					numerator += sum[w] * sum[w];
					denominator += energy[w];
				}
				if (denominator > 0) result[v][i] = (float) (numerator / (ensemble.traces.size() * denominator));
			}
		}
		return result;
	}

	@Override
	protected void showData() {
		try {
			Ensemble ensemble = getEnsemble();
			if (ensemble == null) return;
			double min = FieldParser.parseDouble(minField, 1500, 100, 20000);
			double max = FieldParser.parseDouble(maxField, 5000, min + 100, 30000);
			velocities = new double[71];
			// The grid holds 71 velocities spaced evenly from min to max; for 1500..5000 the step
			// is 3500/70 = 50.
			for (int i = 0; i < velocities.length; i++) velocities[i] = min + i * (max - min) / 70;
			image.setData(semblance(ensemble, velocities));
			// The pick list is created on the first view of an ensemble, so pick can always append
			// to it.
			picks.putIfAbsent(ensemble.key, new ArrayList<>());
			image.marks.clear();
			StringBuilder text = new StringBuilder();
			for (double[] pick : picks.get(ensemble.key)) {
				// This inverts the grid so each mark lands on the cell it was picked from:
				// velocity 2500 on 1500..5000 gives column (1000*70/3500) = 20, and the time
				// divided by the interval gives the row.
				image.marks.add(new Point((int) Math.round((pick[1] - min) * 70 / (max - min)),
						(int) Math.round(pick[0] / ensemble.interval)));
				text.append(pick[0]).append("  ").append(pick[1]).append('\n');
			}
			pickText.setText(text.toString());
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Picks the time and velocity of a semblance cell for the shown ensemble. */
	public void pick(Point cell) {
		Ensemble ensemble = getEnsemble();
		// The cell's column indexes the velocity grid and its row is the time sample, matching the
		// [velocity][time] layout of the semblance result.
		picks.get(ensemble.key).add(new double[] { cell.y * ensemble.interval, velocities[cell.x] });
		showData();
	}
}
