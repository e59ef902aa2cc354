/*
 * Exercises DataTable's row copying and column checks through MemTable, an in-memory subclass with
 * one TextColumn per column and a row counter; the members the tests don't use are stubbed out.
 * The helper table has a double, an int and a bool column over two rows.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class DataTableTest {

    // in-memory table over text columns
    static class MemTable extends DataTable {
        /**
         * Parallel lists: cols.get(c) and types.get(c) describe column c, and addColumn and
         * clearColumns keep them in step.
         */
        ArrayList<TextColumn> cols = new ArrayList<TextColumn>();
        ArrayList<DataType> types = new ArrayList<DataType>();
        /**
         * Row count only. addRow returns the old count as the new row's index, and removing or
         * truncating rows just lowers the count, leaving column contents as they are.
         */
        int rows;
        public DataSource getSource() { return null; }
        public String getName() { return "m"; }
        public void setName(String s) { }
        public void clear() { rows = 0; }
        public void clearColumns() { cols.clear(); types.clear(); }
        public int getColumnIndex(int i) { return i; }
        public void swapRows(int a, int b) { }
        public void readFile(String f) { }
        public void writeFile(String f) { }
        public void setBool(int r, int c, boolean v) throws Exception { cols.get(c).setBoolean(r, v); }
        public boolean getBool(int r, int c) throws Exception { return cols.get(c).getBoolean(r); }
        public void setInt(int r, int c, int v) throws Exception { cols.get(c).setInt(r, v); }
        public int getInt(int r, int c) throws Exception { return cols.get(c).getInt(r); }
        public void setFloat(int r, int c, float v) throws Exception { cols.get(c).setFloat(r, v); }
        public float getFloat(int r, int c) throws Exception { return cols.get(c).getFloat(r); }
        public void setDouble(int r, int c, double v) throws Exception { cols.get(c).setDouble(r, v); }
        public double getDouble(int r, int c) throws Exception { return cols.get(c).getDouble(r); }
        public void setText(int r, int c, String v) throws Exception { cols.get(c).setString(r, v); }
        public String getText(int r, int c) throws Exception { return cols.get(c).getString(r); }
        public String formatValue(int r, int c, int a) { return null; }
        public void renameColumn(String a, String b) { }
        public int getColumnCount() { return cols.size(); }
        public boolean hasColumn(String n) { return getColumnIndex(n) >= 0; }
        /**
         * Adding a name that already exists returns that column's index instead of adding a second
         * column.
         */
        public int addColumn(String n, DataType t) throws Exception { if (hasColumn(n)) return getColumnIndex(n); cols.add(new TextColumn(n)); types.add(t); return cols.size() - 1; }
        public ArrayList<String> getColumnNames() { return null; }
        public String getColumnName(int i) { return cols.get(i).name; }
        public DataType getColumnType(int i) { return types.get(i); }
        public int getColumnIndex(String n) { for (int i = 0; i < cols.size(); i++) if (cols.get(i).name.equals(n)) return i; return -1; }
        public void fillColumn(int c, double v) { }
        public void load() { }
        public void setColumnAttribute(String c, ColumnAttribute a) { }
        public void removeRow(int r) { rows--; }
        public int getRowCount() { return rows; }
        public void removeColumn(int c) { }
        public void truncateRows(int r) { rows = Math.min(rows, r); }
        public int addRow() { return rows++; }
        public void setLoaded(boolean b) { loaded = b; }
    }

    /**
     * Two rows: d is 0.5 and 1.5, i is 7 in both, and b is false then true.
     */
    static MemTable table() throws Exception {
        MemTable t = new MemTable();
        t.addColumn("d", DataType.Double);
        t.addColumn("i", DataType.Int);
        t.addColumn("b", DataType.Bool);
        for (int r = 0; r < 2; r++) {
            t.addRow();
            t.setDouble(r, 0, r + 0.5);
            t.setInt(r, 1, 7);
            t.setBool(r, 2, r == 1);
        }
        return t;
    }

    @Test
    public void appendRowsCopiesTypedValuesBehindOwnRows() throws Exception {
        MemTable t = table();
        // Appending a copy of the table adds 2 rows behind its own 2. Row 3 repeats row 1 (1.5,
        // true), and row 2 repeats row 0 (b false).
        assertEquals(2, t.appendRows(table()));
        assertEquals(4, t.getRowCount());
        assertEquals(1.5, t.getDouble(3, 0), 0);
        assertTrue(t.getBool(3, 2));
        assertFalse(t.getBool(2, 2));
    }

    @Test
    public void copyToAndBackKeepsValues() throws Exception {
        DataSet data = new DataSet();
        table().copyTo(data);
        assertEquals(2, data.size());
        // The target has b at index 1 rather than 2, so reading true from column 1 shows that
        // values are matched by column name.
        MemTable back = new MemTable();
        back.addColumn("d", DataType.Double);
        back.addColumn("b", DataType.Bool);
        back.copyFrom(data);
        assertEquals(2, back.getRowCount());
        assertEquals(1.5, back.getDouble(1, 0), 0);
        assertTrue(back.getBool(1, 1));
    }

    @Test
    public void copyKeepsTextAndSkipsColumnsTheDataLacks() throws Exception {
        MemTable t = table();
        // addColumn returns the new column's index, 3, so row 1's text goes into column s.
        t.setText(1, t.addColumn("s", DataType.Text), "north");
        DataSet data = new DataSet();
        t.copyTo(data);
        assertEquals("north", data.get(1).getRow().getString(3));
        MemTable back = new MemTable();
        back.addColumn("x", DataType.Double);      // not in the data
        back.addColumn("s", DataType.Text);
        // copyFrom fills s by name even though its index moved from 3 to 1.
        back.copyFrom(data);
        assertEquals("north", back.getText(1, 1));
    }

    @Test
    public void constantColumnIsFound() throws Exception {
        MemTable t = table();
        assertTrue(t.isConstantColumn("i"));
        // Changing row 1's i from 7 to 8 makes the column's values differ.
        t.setInt(1, 1, 8);
        assertFalse(t.isConstantColumn("i"));
    }
}
