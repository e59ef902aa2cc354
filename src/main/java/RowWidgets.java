import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The controls of one entry row of EntryListDialog: remove button, kind, label, value and type.
 */
public class RowWidgets {
    public JButton removeButton = new JButton("-");
    public ChoiceBox nameBox = new ChoiceBox();
    public ChoiceBox labelBox = new ChoiceBox();
    public ChoiceBox dataTypeBox = new ChoiceBox();
    public JTextField valueField = new JTextField("");

    public RowWidgets(EntryListDialog owner) {
    }

    /** Enables or disables all controls of the row. */
    public void setRowEnabled(boolean enabled) {
        removeButton.setEnabled(enabled);
        nameBox.setEnabled(enabled);
        labelBox.setEnabled(enabled);
        dataTypeBox.setEnabled(enabled);
        valueField.setEnabled(enabled);
    }
}
