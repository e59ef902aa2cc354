import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A table in a scroll pane.
 */
public class ResultTable extends JScrollPane {
    protected JTable table = new JTable();

    public ResultTable() {
        setViewportView(table);
    }

    public JTable getTable() {
        return table;
    }
}
