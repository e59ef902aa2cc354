import java.awt.Component;

/**
 * Panel laying out its children in rows and columns.
 */
public class GridBuilder extends BasePanel {

    public GridBuilder(int gap, String title) {
        super(Orientation.Vertical, gap, title);
    }

    /** Puts the cells in one row, the first (the label) keeping its width. */
    public void addRow(int row, Component... cells) {
        for (int i = 0; i < cells.length; i++) {
            place(cells[i], i, row, i == 0 ? 0 : 1, 0);
        }
    }

    public void add(Component c, int row, int column, double weighty, double weightx) {
        place(c, column, row, weightx, weighty);
    }

    /** Puts a label, a field and a button in one row, each cell taking its weight of the extra width. */
    public void addRow(int row, Component label, Component field, Component button, int labelWeight, int fieldWeight, int buttonWeight) {
        place(label, 0, row, labelWeight, 0);
        place(field, 1, row, fieldWeight, 0);
        place(button, 2, row, buttonWeight, 0);
    }
}
