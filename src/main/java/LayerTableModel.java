/*
 * Presents the layers of a LayerModel as rows of a Swing table. Each cell is read from the layer
 * when it is asked for, and edits to Type, the check column and Name are written straight back to
 * the layer. Type and the check column are two views of one value: ticking the check sets the type
 * to Free, and clearing it sets Base.
 */
import javax.swing.table.AbstractTableModel;

/**
 * The layers of a layered model (LayerModel), a row each: number, type, whether it has a base elevation (the
 * check column: ticked for a free layer, not for the base layer), its columns, validity and name.
 */
public class LayerTableModel extends AbstractTableModel {
    public static final String CHECK_COLUMN = "Elevation";
    protected static final String[] COLUMNS = { "Layer", "Type", CHECK_COLUMN, "Velocity column", "Elevation column", "Valid", "Name" };

    protected LayerModel model;

    public LayerTableModel(LayerModel model) {
        this.model = model;
    }

    public int getRowCount() {
        return model.getLayerCount();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 1) return LayerKind.class;
        // Declaring Boolean lets a JTable show the check and Valid columns as check boxes.
        if (column == 2 || column == 5) return Boolean.class;
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only Type, the check column and Name can be edited; the other columns are derived from
        // the model.
        return column == 1 || column == 2 || column == 6;
    }

    public Object getValueAt(int row, int column) {
        ModelLayer layer = model.getLayer(row);
        switch (column) {
            case 0: return Integer.toString(row + 1);
            case 1: return layer.getType();
            case 2: return layer.getType() == LayerKind.Free;
            case 3: return model.getColumnName(row, LayerField.Velocity);
            // The elevation column name is shown only for a Free layer; a Base layer shows an
            // empty cell.
            case 4: return layer.getType() == LayerKind.Free ? model.getColumnName(row, LayerField.Elevation) : "";
            case 5: return layer.isValid();
            default: return layer.getName();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ModelLayer layer = model.getLayer(row);
        if (column == 1) layer.setType((LayerKind) value);
        // Any value other than Boolean.TRUE, null included, gives Base.
        if (column == 2) layer.setType(Boolean.TRUE.equals(value) ? LayerKind.Free : LayerKind.Base);
        if (column == 6) layer.setName(value.toString());
        // An update is fired for every row, not only the edited one.
        fireTableRowsUpdated(0, getRowCount() - 1);
    }
}
