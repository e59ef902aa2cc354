import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The trace header layout: the header fields read from each 240-byte trace header.
 */
public class ColumnSchema {
	public ArrayList<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
	public boolean editable = true;
	protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();
	protected int[] bound = new int[0];		// column index in the bound column set

	/** The standard fields; each is named by its byte position (counted from 1). */
	public void initDefaults() {
		columns.clear();
		int[] ints = {0, 4, 8, 12, 16, 20, 24, 36, 40, 44, 72, 76, 80, 84, 180, 184, 188, 192, 196};
		int[] shorts = {28, 68, 70, 114, 116};
		for (int offset : ints) addColumn("", Integer.toString(offset + 1), DataType.Int, DataType.Int, offset, FillMode.None, 1);
		for (int offset : shorts) addColumn("", Integer.toString(offset + 1), DataType.Short, DataType.Int, offset, FillMode.None, 1);
	}

	public ColumnDescriptor addColumn(String group, String name, DataType storedType, DataType type, int offset, FillMode fillMode, int count) {
		ColumnDescriptor column = new ColumnDescriptor(group, name, storedType, type, offset, fillMode, count);
		columns.add(column);
		return column;
	}

	public ColumnDescriptor getColumn(String group, String name) {
		for (ColumnDescriptor column : columns) {
			if (column.group.equals(group) && column.name.equals(name)) return column;
		}
		return null;
	}

	public boolean hasValue(String group, String name) {
		return getColumn(group, name) != null;
	}

	/** The name of the group's field of that name; empty if the group lacks it. */
	public String getString(String group, String name) {
		ColumnDescriptor column = getColumn(group, name);
		return column == null ? "" : column.name;
	}

	public ArrayList<Refreshable> getListeners() {
		return listeners;
	}

	/** Tells the listeners the layout was changed. */
	public void apply() {
		for (Refreshable listener : listeners) listener.onChanged(this, null);
	}

	/** One line per field: group, name, stored type and byte offset. */
	public String getSummary() {
		StringBuilder summary = new StringBuilder();
		for (ColumnDescriptor column : columns) {
			summary.append(column.group).append(' ').append(column.name).append(' ')
				.append(column.storedType).append(' ').append(column.offset).append('\n');
		}
		return summary.toString();
	}

	/** Every field lies within the trace header. */
	public boolean isValid() {
		for (ColumnDescriptor column : columns) {
			int size = column.storedType == DataType.Short ? 2 : 4;
			if (column.offset < 0 || column.offset + size * column.count > 240) return false;
		}
		return true;
	}

	public boolean isReady() {
		return !columns.isEmpty();
	}

	/** Adds the fields to a column set; decode then fills rows in that order. */
	public void bind(ColumnSet columnSet) {
		bound = new int[columns.size()];
		for (int i = 0; i < bound.length; i++) {
			ColumnDescriptor column = columns.get(i);
			bound[i] = columnSet.addColumn(column.group, column.name, column.type);
		}
	}

	/** The scaled value of a field of the trace header starting at the offset. */
	public double readValue(ByteBuffer buffer, int offset, ColumnDescriptor column) {
		int position = offset + column.offset;
		double value;
		if (column.storedType == DataType.Short) value = buffer.getShort(position);
		else if (column.storedType == DataType.Float) value = buffer.getFloat(position);
		else value = buffer.getInt(position);
		return value * column.scale;
	}

	public void decode(ByteBuffer buffer, int offset, Row row) throws Exception {
		for (int i = 0; i < bound.length; i++) {
			ColumnDescriptor column = columns.get(i);
			double value = readValue(buffer, offset, column);
			if (column.type == DataType.Int || column.type == DataType.Short) row.setInt(bound[i], (int) value);
			else row.setDouble(bound[i], value);
		}
	}

	/** Reads the fields from a schema file, one a line as getSummary writes them: group, name, stored type, byte offset. */
	public void load(String path) {
		try {
			ArrayList<ColumnDescriptor> read = new ArrayList<ColumnDescriptor>();
			for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(path))) {
				if (line.isEmpty()) continue;
				String[] parts = line.split(" ", -1);
				DataType storedType = DataType.valueOf(parts[2]);
				DataType type = storedType == DataType.Short ? DataType.Int : storedType;
				read.add(new ColumnDescriptor(parts[0], parts[1], storedType, type, Integer.parseInt(parts[3]), FillMode.None, 1));
			}
			columns = read;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
