/*
 * Extends DetailSettings with a value type and a valid min/max for one header column. setColumn
 * copies the column into the fields, and update writes them back after the base class's fields.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Labelled row editing one header column: offset, stored type, value type, scale and valid min/max.
 */
public class FieldGroup extends DetailSettings {
    public String labelText;
    public JComboBox<DataType> valueTypeField = new JComboBox<DataType>(DataType.values());
    public JTextField minField = new JTextField();
    public JTextField maxField = new JTextField();

    public FieldGroup(LayerSettingsPanel owner, String labelText) {
        super(owner);
        this.labelText = labelText;
    }

    @Override
    public void setColumn(ColumnDescriptor column) {
        super.setColumn(column);
        // A null column leaves the extra fields showing their previous contents.
        if (column == null) return;
        valueTypeField.setSelectedItem(column.type);
        minField.setText(Double.toString(column.min));
        maxField.setText(Double.toString(column.max));
    }

    @Override
    public void update() {
        super.update();
        if (column == null) return;
        column.type = (DataType) valueTypeField.getSelectedItem();
        // Text that is not a number keeps the column's current bound, and any finite double is
        // accepted.
        column.min = FieldParser.parseDouble(minField, column.min, -Double.MAX_VALUE, Double.MAX_VALUE);
        column.max = FieldParser.parseDouble(maxField, column.max, -Double.MAX_VALUE, Double.MAX_VALUE);
    }
}
