/*
 * Keeps a table in memory as parallel lists: column names and column types, plus rows that each
 * hold one cell object per column in that order. readFile and writeFile move the name, names,
 * types and rows with Java object serialization, always in that order. The typed getters convert
 * whatever a cell holds, so a column can hold mixed cell kinds. addColumn and addRow fill new
 * cells with a per-type empty value, which keeps every row as long as the column list.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * In-memory table: rows of cell values, kept in a file by Java serialization.
 */
public class ArrayDataTable extends SourceTable {
	protected String name = "";
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<DataType> types = new ArrayList<DataType>();
	/**
	 * Each inner list is one row; its cell at index i belongs to names.get(i) and types.get(i),
	 * and addColumn, removeColumn and addRow keep that alignment.
	 */
	protected ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();

	/** Reads the table stored under the given name in a folder. */
	public static ArrayDataTable load(String folder, String tableName) throws Exception {
		ArrayDataTable table = new ArrayDataTable();
		table.readFile(FileUtil.combine(folder, tableName));
		return table;
	}

	/**
	 * This table has no data source behind it, so callers get null.
	 */
	public DataSource getSource() { return null; }
	public String getName() { return name; }
	public void setName(String tableName) { name = tableName; }
	public void clear() { rows.clear(); }

	public void clearColumns() {
		names.clear();
		types.clear();
		rows.clear();
	}

	/**
	 * Column positions are used exactly as given, with no mapping between a view index and a
	 * stored index.
	 */
	public int getColumnIndex(int index) { return index; }

	public void swapRows(int row1, int row2) {
		ArrayList<Object> row = rows.get(row1);
		rows.set(row1, rows.get(row2));
		rows.set(row2, row);
	}

	@SuppressWarnings("unchecked")
	public void readFile(String fileName) throws Exception {
		// The read order must match writeFile (name, names, types, rows); a file in any other
		// order fails on the casts.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName))) {
			name = (String) in.readObject();
			names = (ArrayList<String>) in.readObject();
			types = (ArrayList<DataType>) in.readObject();
			rows = (ArrayList<ArrayList<Object>>) in.readObject();
			// loaded is set only after all four objects are read; on failure the exception is
			// logged and rethrown, and fields already read stay replaced.
			loaded = true;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public void writeFile(String fileName) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(name);
			out.writeObject(names);
			out.writeObject(types);
			out.writeObject(rows);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * A Number cell is returned as is, a Boolean gives 1 or 0, and any other cell is cast to
	 * String and parsed, so "2.5" gives 2.5.
	 */
	protected Number number(int row, int col) {
		Object value = rows.get(row).get(col);
		if (value instanceof Number) return (Number) value;
		if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
		return Double.parseDouble((String) value);
	}

	public void setBool(int row, int col, boolean value) { rows.get(row).set(col, value); }

	public boolean getBool(int row, int col) {
		Object value = rows.get(row).get(col);
		if (value instanceof Boolean) return (Boolean) value;
		// A non-Boolean cell counts as true when its number is nonzero: 3 gives true, "0.0" gives
		// false.
		return number(row, col).doubleValue() != 0;
	}

	public void setInt(int row, int col, int value) { rows.get(row).set(col, value); }
	/**
	 * intValue truncates, so a cell of 2.9 gives 2.
	 */
	public int getInt(int row, int col) { return number(row, col).intValue(); }
	public void setFloat(int row, int col, float value) { rows.get(row).set(col, value); }
	public float getFloat(int row, int col) { return number(row, col).floatValue(); }
	public void setDouble(int row, int col, double value) { rows.get(row).set(col, value); }
	public double getDouble(int row, int col) { return number(row, col).doubleValue(); }
	public void setText(int row, int col, String value) { rows.get(row).set(col, value); }
	public String getText(int row, int col) { return String.valueOf(rows.get(row).get(col)); }

	public String formatValue(int row, int col, int accuracy) {
		Object value = rows.get(row).get(col);
		// Only Float and Double cells are rounded to accuracy; integer, boolean and text cells
		// print as stored.
		if (value instanceof Float || value instanceof Double) return CsvParser.format(((Number) value).doubleValue(), accuracy);
		return getText(row, col);
	}

	public void renameColumn(String column, String newName) {
		int index = getColumnIndex(column);
		// A name not in the table gives -1 and is ignored.
		if (index >= 0) names.set(index, newName);
	}

	public int getColumnCount() { return names.size(); }
	public boolean hasColumn(String columnName) { return names.contains(columnName); }

	public int addColumn(String columnName, DataType type) {
		// A duplicate name adds nothing and returns the existing column's index.
		if (hasColumn(columnName)) return getColumnIndex(columnName);
		names.add(columnName);
		types.add(type);
		// Each existing row gains an empty cell so its length matches the new column count.
		for (ArrayList<Object> row : rows) row.add(empty(type));
		return names.size() - 1;
	}

	/**
	 * Text gives "", Bool gives false, and every other type gives the Integer 0, which the numeric
	 * getters convert as needed.
	 */
	protected Object empty(DataType type) {
		if (type == DataType.Text) return "";
		if (type == DataType.Bool) return false;
		return 0;
	}

	public ArrayList<String> getColumnNames() { return new ArrayList<String>(names); }
	public String getColumnName(int index) { return names.get(index); }
	public DataType getColumnType(int index) { return types.get(index); }
	public int getColumnIndex(String columnName) { return names.indexOf(columnName); }

	public void fillColumn(int col, double value) {
		// Every cell in the column becomes a Double, whatever kind it held before.
		for (int r = 0; r < rows.size(); r++) setDouble(r, col, value);
	}

	public void load() {}
	public void setColumnAttribute(String column, ColumnAttribute attribute) {}
	public void removeRow(int row) { rows.remove(row); }
	public int getRowCount() { return rows.size(); }

	public void removeColumn(int col) {
		names.remove(col);
		types.remove(col);
		// Removing the cell at col from each row keeps the remaining cells aligned with names and
		// types.
		for (ArrayList<Object> row : rows) row.remove(col);
	}

	/**
	 * Keeps rows 0 to startRow - 1, removing from the end; a startRow at or past the row count
	 * changes nothing.
	 */
	public void truncateRows(int startRow) {
		while (rows.size() > startRow) rows.remove(rows.size() - 1);
	}

	public int addRow() {
		ArrayList<Object> row = new ArrayList<Object>();
		for (DataType type : types) row.add(empty(type));
		rows.add(row);
		return rows.size() - 1;
	}

	public void setLoaded(boolean value) { loaded = value; }
}
