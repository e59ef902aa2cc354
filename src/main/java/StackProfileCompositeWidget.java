/*
 * Builds a profile image in which column i is the stack of ensemble i. The stack moves each trace
 * out with the single velocity from the text field, then averages the moved-out samples over the
 * ensemble's traces.
 */
import javax.swing.JTextField;

/**
 * Profile composed of the stack of every ensemble, after moveout with one stacking velocity.
 */
public class StackProfileCompositeWidget extends EnsembleWidget {
	protected JTextField velocityField;

	public StackProfileCompositeWidget() {
		try {
			velocityField = controls.addTextField("Velocity", "2000", this);
			controls.addGap(10);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Mean of the ensemble's traces after moveout with the velocity. */
	public static float[] stack(Ensemble ensemble, double velocity) {
		int count = ensemble.traces.get(0).length;
		double dt = ensemble.interval;
		float[] result = new float[count];
		for (int k = 0; k < ensemble.traces.size(); k++) {
			float[] trace = ensemble.traces.get(k);
			double shift = ensemble.offsets.get(k) / velocity;
			for (int i = 0; i < count; i++) {
				// Output time t reads the trace at sqrt(t² + (offset/velocity)²); for t 0.1,
				// offset 300 and velocity 2000 that is sqrt(0.01 + 0.0225) ≈ 0.180.
				int j = (int) Math.round(Math.sqrt(i * dt * i * dt + shift * shift) / dt);
				// The source index only grows with i, so once it passes the end of the trace the
				// rest of that trace is skipped.
				if (j >= count) break;
				result[i] += trace[j] / ensemble.traces.size();
			}
		}
		return result;
	}

	@Override
	protected void showData() {
		try {
			if (ensembles.isEmpty()) return;
			double velocity = FieldParser.parseDouble(velocityField, 2000, 100, 30000);
			float[][] profile = new float[ensembles.size()][];
			for (int i = 0; i < profile.length; i++) profile[i] = stack(ensembles.get(i), velocity);
			image.setData(profile);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
