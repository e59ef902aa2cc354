/**
 * A column chosen in ExportDialog: its name, its index in its table and the table's column at that index.
 */
public class SelectedItem {
    public String name = "";
    public int index = -1;
    public int column = -1;

    public SelectedItem(ExportDialog owner) {
    }
}
