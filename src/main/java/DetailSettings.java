import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Row editing one header column of a LayerSettingsPanel's layer: name, byte offset, stored type, scale.
 */
public class DetailSettings {
    protected LayerSettingsPanel owner;
    protected ColumnDescriptor column;
    public JTextField nameField = new JTextField();
    public JTextField offsetField = new JTextField();
    public JComboBox<DataType> storedTypeField = new JComboBox<DataType>(DataType.values());
    public JTextField scaleField = new JTextField();

    public DetailSettings(LayerSettingsPanel owner) {
        this.owner = owner;
    }

    /** Shows the layer's column of that name (none if the layer lacks it). */
    public void showColumn(String name) {
        ColumnSchema schema = owner.project.headerFormat;
        setColumn(schema.hasValue(owner.layerName, name) ? schema.getColumn(owner.layerName, name) : null);
        nameField.setText(name);
    }

    public void setColumn(ColumnDescriptor column) {
        this.column = column;
        if (column == null) return;
        nameField.setText(column.name);
        offsetField.setText(Integer.toString(column.offset));
        storedTypeField.setSelectedItem(column.storedType);
        scaleField.setText(Double.toString(column.scale));
    }

    /** Writes the fields into the named column, adding it to the layer if it is new. */
    public void update() {
        String name = nameField.getText().trim();
        ColumnSchema schema = owner.project.headerFormat;
        if (column == null || !name.equals(column.name)) {
            if (name.isEmpty()) return;
            column = schema.hasValue(owner.layerName, name) ? schema.getColumn(owner.layerName, name)
                    : schema.addColumn(owner.layerName, name, DataType.Int, DataType.Int, 0, FillMode.None, 1);
        }
        column.offset = FieldParser.parseInt(offsetField, column.offset, 0, 65535);
        column.storedType = (DataType) storedTypeField.getSelectedItem();
        column.scale = FieldParser.parseDouble(scaleField, column.scale, -1.0e9, 1.0e9);
    }
}
