import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The traces of one ensemble (common depth point) of a trace file.
 */
public class Ensemble {
	public int key;
	public double interval; // seconds per sample
	public ArrayList<float[]> traces = new ArrayList<>();
	public ArrayList<Double> offsets = new ArrayList<>();

	/** Reads a trace file into ensembles of consecutive traces with the same CDP number. */
	public static ArrayList<Ensemble> read(String path) throws Exception {
		ArrayList<Ensemble> list = new ArrayList<>();
		DataFile file = new DataFile();
		file.load(path);
		Ensemble ensemble = null;
		for (int i = 0; i < file.getRecordCount(); i++) {
			ByteBuffer record = file.readRecord(i);
			int cdp = record.getInt(20);
			if (ensemble == null || ensemble.key != cdp) {
				ensemble = new Ensemble();
				ensemble.key = cdp;
				ensemble.interval = file.getInfo().sampleInterval / 1.0e6;
				list.add(ensemble);
			}
			ensemble.traces.add(file.getSamples(record));
			ensemble.offsets.add((double) record.getInt(36));
		}
		return list;
	}
}
