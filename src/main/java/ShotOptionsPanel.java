import javax.swing.JCheckBox;

/**
 * How traces are spaced across a plot: evenly in the order of a header column, or at that column's value.
 */
public class ShotOptionsPanel extends BasePanel {
    protected JCheckBox uniformBox = new JCheckBox("Even spacing", true);
    protected HeaderColumnSelector columnSelector = new HeaderColumnSelector(0, null);

    public ShotOptionsPanel() {
        super(Orientation.Vertical, 4, null);
        addComponent(uniformBox, 0);
        addComponent(columnSelector, 0);
    }

    public boolean isEvenSpacing() {
        return uniformBox.isSelected();
    }

    /** The table of the header column. */
    public String getColumnTable() {
        return columnSelector.getPrimaryValue();
    }

    /** The header column's name. */
    public String getColumnName() {
        return columnSelector.getSecondaryValue();
    }

    /** Offers the columns of the data's header. */
    public void setHeader(ColumnSet header) {
        columnSelector.loadProfile(header.getProfile());
    }

    /** Puts the traces in the order of the header column, when the data has it. */
    public void apply(DataSet data) throws Exception {
        if (data.getColumns().hasColumn(getColumnTable(), getColumnName())) data.sortBy(0, getColumnTable(), getColumnName());
    }
}
