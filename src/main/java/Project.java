import java.util.ArrayList;
import java.util.HashMap;

/**
 * The project a stored item belongs to: the tables of its folder, read when first asked for.
 */
public class Project implements DataSource {
	protected String folder;
	protected HashMap<String, ArrayDataTable> tables = new HashMap<String, ArrayDataTable>();

	public Project(String folder) {
		this.folder = folder;
	}

	/** The trace headers of the project. */
	public SourceTable getTable() throws Exception {
		return query(ProjectLoader.HEADERS, "", ColumnNames.names);
	}

	/** The files of the folder that hold tables. */
	public ArrayList<String> getTableNames() {
		ArrayList<String> names = FileUtil.list(folder, false, false);
		names.remove(ProjectLoader.SETTINGS);
		names.remove(ProjectLoader.TRACES);
		return names;
	}

	public ArrayList<String> getColumnNames(String table) throws Exception {
		return query(table, "", ColumnNames.names).getColumnNames();
	}

	/** All the table's columns are read; a table the folder does not hold yet starts empty. */
	public synchronized SourceTable query(String table, String text, String[] columns) throws Exception {
		ArrayDataTable result = tables.get(table);
		if (result == null) {
			result = FileUtil.isFile(FileUtil.combine(folder, table)) ? ArrayDataTable.load(folder, table) : new ArrayDataTable();
			result.setName(table);
			tables.put(table, result);
		}
		return result;
	}

	/** The callers' tables come from this source: the table is written whole, with the column. */
	public void saveColumn(DataTable table, String column) throws Exception {
		table.save(folder);
	}

	/** The table is held under its name, as if read from the folder. */
	public synchronized void attach(DataTable table) throws Exception {
		tables.put(table.getName(), (ArrayDataTable) table);
	}

	/** Writes the table's file into its location folder; the accuracy is not used: the file keeps every value whole. */
	public void extract(DataTable table, int accuracy) throws Exception {
		FileUtil.makeDirs(table.location);
		table.save(table.location);
	}

	/**
	 * The project's tables are files, not a database: a statement is not run (the callers' texts are blanked).
	 * Its caller (PortfolioOptimizer.fillRow) has already written the table whole through createColumn.
	 */
	public void execute(String statement) {
	}
}
