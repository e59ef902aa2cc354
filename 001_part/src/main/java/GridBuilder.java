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
}
