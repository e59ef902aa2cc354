/*
 * Builds one project folder per settings entry of a ProjectDocument from the input data files that
 * entry lists. create makes two passes over the inputs: the first totals the traces and takes the
 * sample count and rate from the first valid file, the second copies each record's header values
 * into a table and its samples into the traces file. The settings object is serialized last and
 * read back by readSettings.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Creates the projects of a document in the work folder: a folder each, holding the settings,
 * the trace headers as a table and the traces (a FileHeader, then the samples of each trace as floats).
 */
public class ProjectLoader {
	// the files of a project folder
	public static final String SETTINGS = SurveySettings.class.getName();
	/**
	 * These names, like SETTINGS, are class names used as file names in each project folder;
	 * Project leaves SETTINGS and TRACES out when listing tables.
	 */
	public static final String HEADERS = DataTable.class.getName();
	public static final String TRACES = FileHeader.class.getName();

	public ProjectLoader(ProjectDocument document) {
		this(document, null);
	}

	/** The projects are named by their first input file unless a name is given. */
	@SuppressWarnings("unchecked")
	public ProjectLoader(ProjectDocument document, String projectName) {
		try {
			for (SurveySettings settings : document.settings) {
				List<String> files = (List<String>) settings.values.get(Launcher.strings[9]);
				// Without a given name each project takes a free name from its first input file;
				// an exception stops the remaining projects and is logged.
				String name = projectName != null ? projectName : getFreeName(files.get(0));
				create(settings, AppContext.getWorkDir() + name, files);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The file's name with the first number that no project has yet. */
	public static String getFreeName(String file) {
		String base = CsvParser.clean(FileUtil.getName(file));
		int n = 1;
		while (FileUtil.exists(AppContext.getWorkDir() + base + n)) n++;
		return base + n;
	}

	public static SurveySettings readSettings(String projectName) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(FileUtil.combine(AppContext.getWorkDir() + projectName, SETTINGS)))) {
			return (SurveySettings) in.readObject();
		}
	}

	protected void create(SurveySettings settings, String folder, List<String> files) throws Exception {
		FileUtil.makeDirs(folder);
		int traces = 0, samples = 0;
		DataFile[] inputs = new DataFile[files.size()];
		for (int f = 0; f < inputs.length; f++) {
			inputs[f] = new DataFile();
			inputs[f].load(files.get(f));
			if (!inputs[f].isValid()) continue;
			if (traces == 0) {
				samples = inputs[f].getInfo().sampleCount;
				// The sample rate comes from the first valid file unless overridden, e.g. an
				// interval of 250 gives 1.0e6 / 250 = 4000.
				if (!settings.overrideSampleRate) settings.sampleRate = 1.0e6f / inputs[f].getInfo().sampleInterval;
			}
			traces += inputs[f].getRecordCount();
		}

		ArrayDataTable table = new ArrayDataTable();
		// index maps each schema column to its column number in the table.
		int[] index = new int[settings.schema.columns.size()];
		for (int c = 0; c < index.length; c++) index[c] = table.addColumn(settings.schema.columns.get(c).name, settings.schema.columns.get(c).type);
		try (RandomAccessFile out = new RandomAccessFile(FileUtil.combine(folder, TRACES), "rw")) {
			// Truncating first keeps the bytes of an earlier, longer traces file out of the new
			// one.
			out.setLength(0);
			new FileHeader(traces, samples).write(out);
			ByteBuffer trace = ByteBuffer.allocate(samples * 4);
			for (DataFile input : inputs) {
				for (int i = 0; input.isValid() && i < input.getRecordCount(); i++) {
					ByteBuffer record = input.readRecord(i);
					int row = table.addRow();
					for (int c = 0; c < index.length; c++) {
						ColumnDescriptor column = settings.schema.columns.get(c);
						double value = settings.schema.readValue(record, 0, column);
						if (column.type == DataType.Int || column.type == DataType.Short) table.setInt(row, index[c], (int) value);
						else table.setDouble(row, index[c], value);
					}
					trace.clear();
					// Each trace is cut or zero-padded to the first file's sample count, so every
					// trace takes samples * 4 bytes after the header.
					trace.asFloatBuffer().put(Arrays.copyOf(input.getSamples(record), samples));
					out.write(trace.array());
				}
			}
		}
		table.writeFile(FileUtil.combine(folder, HEADERS));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FileUtil.combine(folder, SETTINGS)))) {
			out.writeObject(settings);
		}
	}
}
