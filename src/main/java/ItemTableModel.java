/*
 * Presents a shared list of items as a two-column table of name and time, reading the list on each
 * call.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a list of items in a JTable, the last (newest) first.
 */
public class ItemTableModel extends AbstractTableModel {
    protected ArrayList<Item> items;

    public ItemTableModel(ArrayList<Item> items) {
        this.items = items;
    }

    public int getRowCount() {
        return items.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Time";
    }

    public Object getValueAt(int row, int column) {
        // Rows run backwards: with 3 items, row 0 shows items[2] and row 2 shows items[0].
        Item item = items.get(items.size() - 1 - row);
        return column == 0 ? item.name : new Date(item.time).toString();
    }
}
