import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Tabs showing tables of the open project; a chosen column is applied to the current tab by selecting it.
 */
public class DatasetPanel extends JTabbedPane {

    /** A tab: one table in a JTable. */
    public static class Tab extends JScrollPane {
        public DataTable data;
        public JTable table;

        public Tab(DataTable data) {
            this.data = data;
            table = new JTable(new SeriesTableModel(data));
            table.setColumnSelectionAllowed(true);
            table.setRowSelectionAllowed(false);
            setViewportView(table);
        }

        public ArrayList<String> getColumns() throws Exception {
            return data.getColumnNames();
        }
    }

    public DatasetPanel(DataTable data) throws Exception {
        addTab(data.getName(), new Tab(data));
    }

    public Tab getCurrentTab() {
        return (Tab) getSelectedComponent();
    }

    /** Selects the named column of the current tab, added to the selection if extend is set. */
    public void apply(String column, boolean extend) throws Exception {
        Tab tab = getCurrentTab();
        int col = tab.data.getColumnIndex(column);
        if (extend) tab.table.addColumnSelectionInterval(col, col);
        else tab.table.setColumnSelectionInterval(col, col);
    }

    /** Shows the table's tab (added if missing) with the column selected. */
    public void showColumn(DataTable table, String column) throws Exception {
        int index = -1;
        for (int i = 0; i < getTabCount(); i++) {
            if (((Tab) getComponentAt(i)).data == table) index = i;
        }
        if (index < 0) {
            addTab(table.getName(), new Tab(table));
            index = getTabCount() - 1;
        }
        setSelectedIndex(index);
        ((Tab) getComponentAt(index)).table.setModel(new SeriesTableModel(table));
        apply(column, false);
    }
}
