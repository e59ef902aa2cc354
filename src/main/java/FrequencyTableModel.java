/*
 * Holds calibration points (frequency, magnitude) loaded from a text file and shows them as a
 * read-only three-column table. loadCsv fills the points and then calls recalculate, which gives
 * each point a reference value worked out from it and the point before it. initGrid calls
 * recalculate again and samples magnitude and reference onto an evenly spaced grid held in four
 * parallel arrays. updateResponse then works out a per-grid-point response for a given flow, so it
 * needs initGrid to have run first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FrequencyTableModel extends AbstractTableModel {

	/**
	 * Kept in strictly increasing frequency order by loadCsv; recalculate and both interpolate
	 * methods rely on that order.
	 */
	protected ArrayList<CalibrationPoint> points = new ArrayList<>();

	/**
	 * True only after recalculate has finished every point without a failure.
	 */
	public boolean ready = false;

	public float step;
	/**
	 * Parallel grid arrays of equal length, set up by initGrid; they are reallocated only when the
	 * requested count changes.
	 */
	public float[] frequencies;
	public float[] magnitudes;
	public float[] references;
	public float[] responses;
	public String status = "";

	@Override
	public int getRowCount() {
		return points.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {

			CalibrationPoint p = points.get(rowIndex);

			if (columnIndex == 0) {
				return Double.toString(p.frequency);
			} else if (columnIndex == 1) {
				// Rounds half up by adding 0.5 and truncating, so 26.46 shows as 26.
				double mag = 0.5 + p.magnitude;
				return Integer.toString((int) mag);
			} else if (columnIndex == 2) {
				// The reference is shown only when it is above 1; the -9999 marker set by
				// recalculate falls through to a placeholder text.
				if (p.reference > 1) {
					double mag = 0.5 + p.reference;
					return Integer.toString((int) mag);
				} else {
					return texts[5];
				}
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return texts[0];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

	@Override
	public String getColumnName(int column) {

		try {
			if (column == 0)
				return texts[2];
			else if (column == 1)
				return texts[1];
			else if (column == 2)
				return texts[3];
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return texts[0];
	}

	public boolean canImport(String path) {
		return false;
	}

	public void loadCsv(String path) {

		try {

			ready = false;
			points.clear();

			// When the file is missing, points has already been cleared and ready is false, so the
			// table is left empty.
			if (!FileUtil.exists(path)) {
				status = texts[7];
				return;
			}

			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
			String line = reader.readLine();

			double lastFreq = -99999;

			while (line != null) {

				if (line.contains(texts[8])) {

					int fi = line.indexOf(texts[8]);
					int mi = line.indexOf(texts[6]);

					// Each number is taken after a fixed number of characters past its marker; the
					// frequency ends where the magnitude marker begins.
					String freqs = line.substring(fi + 5, mi);
					String mags = line.substring(mi + 4);

					double freq = Double.parseDouble(freqs);
					double mag = Double.parseDouble(mags);

					// A frequency that does not rise above the last kept one is skipped rather
					// than treated as an error.
					if (freq > lastFreq) {
						lastFreq = freq;

						CalibrationPoint p = new CalibrationPoint(this);
						p.frequency = freq;
						p.magnitude = mag;
						points.add(p);
					}

				} else {

					ArrayList<String> words = CsvParser.split(line, false);

					if (words.size() >= 2) {

						double freq = Double.parseDouble(words.get(0));
						double mag = Double.parseDouble(words.get(1));

						if (freq > lastFreq) {
							lastFreq = freq;

							CalibrationPoint p = new CalibrationPoint(this);
							p.frequency = freq;
							p.magnitude = mag;
							points.add(p);
						}
					}

				}

				line = reader.readLine();
			}

			} finally {
			reader.close();
			}

			recalculate();

		} catch (Exception e) {
			ErrorLog.log(e);
			status = e.getMessage();
		}
	}

	public void saveCsv(String path) {

		try {

			BufferedWriter writer = new BufferedWriter(new FileWriter(path));

			for (CalibrationPoint p : points) {

				// Only frequency and magnitude are written; reference is not saved because
				// recalculate rebuilds it after a load.
				writer.write(Double.toString(p.frequency));
				writer.write(texts[4]);
				writer.write(Double.toString(p.magnitude));

				writer.newLine();
			}

			writer.close();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void recalculate() {

		try {

			// Every reference is reset first, so points after a failure keep the -9999 marker.
			for (CalibrationPoint p : points)
				p.reference = -9999;

			ready = false;

			if (points.size() < 1) {
				status = texts[10];
				return;
			}

			CalibrationPoint p0 = points.get(0);
			// The first point has no previous point, so its reference is simply its own magnitude.
			p0.reference = p0.magnitude;

			for (int i = 1; i < points.size(); ++i) {

				CalibrationPoint pa = points.get(i - 1);
				CalibrationPoint pb = points.get(i);

				if (pb.frequency <= pa.frequency) {
					status = texts[9];
					return;
				}

				// frequencies in kHz; squared magnitude weighted by frequency
				double fa = 0.001 * pa.frequency;
				double fb = 0.001 * pb.frequency;

				double esqa = pa.magnitude * pa.magnitude * fa;
				double esqb = pb.magnitude * pb.magnitude * fb;

				double val = esqb - esqa;
				if (val <= 0) {
					status = texts[11];
					return;
				}

				// reference over the interval between the two points
				pb.reference = Math.sqrt(val / (fb - fa));
			}

			ready = true;

		} catch (Exception e) {
			ErrorLog.log(e);
			status = e.getMessage();
		}

	}

	public double interpolateMag(double freq) {

		try {

			int c = points.size();

			if (c < 1)
				return -9999;

			// Outside the measured range the value is held at the nearest end point instead of
			// extrapolated.
			if (points.get(0).frequency >= freq) {
				return points.get(0).magnitude;
			}

			if (points.get(c - 1).frequency <= freq) {
				return points.get(c - 1).magnitude;
			}

			for (int i = 1; i < c; ++i) {

				CalibrationPoint lo = points.get(i - 1);
				CalibrationPoint hi = points.get(i);

				if (freq >= lo.frequency && freq <= hi.frequency) {

					// Straight line through the two bracketing points: (1000, 10) and (2000, 20)
					// give slope 0.01, intercept 0, so 1500 Hz gives 15.
					double m = (hi.magnitude - lo.magnitude) / (hi.frequency - lo.frequency);
					double b = lo.magnitude - (m * lo.frequency);

					return m * freq + b;
				}

			}

			return points.get(c - 1).magnitude;

		} catch (Exception e) {
			ErrorLog.log(e);
			return -9999;
		}
	}

	public double interpolateRef(double freq) {

		try {

			int c = points.size();

			if (c < 1)
				return -9999;

			if (points.get(0).frequency >= freq) {
				return points.get(0).reference;
			}

			if (points.get(c - 1).frequency <= freq) {
				return points.get(c - 1).reference;
			}

			for (int i = 1; i < c; ++i) {

				CalibrationPoint lo = points.get(i - 1);
				CalibrationPoint hi = points.get(i);

				if (freq >= lo.frequency && freq <= hi.frequency) {
					// A step function, not interpolation: a reference belongs to the interval
					// ending at its point, so the upper point of the bracket supplies it.
					return hi.reference;
				}

			}

			return points.get(c - 1).reference;

		} catch (Exception e) {
			ErrorLog.log(e);
			return -9999;
		}
	}

	public void updateResponse(double flowCfm) {

		try {

			for (int i = 0; i < frequencies.length; ++i) {

				responses[i] = 0;

				// reference * Q / (E^2 * sqrt(Q^2 / E^2 + F^2)), F in kHz
				double eSquared = magnitudes[i] * magnitudes[i];
				double a = 0.001 * frequencies[i];
				double z = ((flowCfm * flowCfm) / eSquared) + (a * a);

				// Keeps the square root and the division away from a zero or near-zero z.
				if (z > 0.0000000001) {
					responses[i] = (float) ((references[i] * flowCfm) / (eSquared * Math.sqrt(z)));
				}
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void initGrid(float start, float stepHz, int count) {

		try {

			// Brings the references up to date before they are sampled onto the grid.
			recalculate();

			// The step is never below 0.5, whatever is passed in.
			step = Math.max(stepHz, 0.5f);
			boolean rebuild = frequencies == null || frequencies.length != count;

			// If the count is unchanged, the old arrays are reused and responses keeps its earlier
			// values until updateResponse runs.
			if (rebuild) {
				frequencies = new float[count];
				magnitudes = new float[count];
				references = new float[count];
				responses = new float[count];
			}

			for (int i = 0; i < count; ++i) {
				frequencies[i] = start + step * i;
				magnitudes[i] = (float) interpolateMag(frequencies[i]);
				references[i] = (float) interpolateRef(frequencies[i]);
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	private static final String[] texts = TextUtil.decode("9d5d0c03", //$NON-NLS-1$
			"34940b2a", //$NON-NLS-1$
			"d1924a5c", //$NON-NLS-1$
			"a70bd735", //$NON-NLS-1$
			"89c6ff55", //$NON-NLS-1$
			"4ccaa0d2", //$NON-NLS-1$
			"8f1f3542", //$NON-NLS-1$
			"3dc6f602", //$NON-NLS-1$
			"17bc45b4", //$NON-NLS-1$
			"3f00e12b", //$NON-NLS-1$
			"e476aac8", "1d26c44c");
}
