import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/** Edits a Boolean table cell with a centred check box. */
public class CheckBoxEditor extends DefaultCellEditor {

    public CheckBoxEditor(JCheckBox checkBox) {
        super(checkBox);
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
    }
}
