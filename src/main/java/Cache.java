import java.util.ArrayList;

/**
 * The semblance data sets of a run, the newest last.
 */
public class Cache {
	protected ArrayList<DataSet> entries = new ArrayList<DataSet>();

	/** Adds the data set; with replace it is the only one kept. */
	public void put(DataSet data, boolean replace) {
		if (replace) entries.clear();
		entries.add(data);
	}

	/** The newest data set, or null. */
	public DataSet getLast() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}
}
