/*
 * Shows the named table of a source, queried with an empty filter and ColumnNames.names, in a
 * scrollable JTable. If the query fails, the error is logged and the table stays empty.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The rows of one table of a source.
 */
public class GeneralTab extends JPanel {
    protected JTable table = new JTable();

    public GeneralTab(DataSource source, String name, Context mode) {
        super(new BorderLayout());
        try {
            table.setModel(new DataTableModel(source.query(name, "", ColumnNames.names)));
            add(new JScrollPane(table), BorderLayout.CENTER);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
