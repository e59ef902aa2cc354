import javax.swing.JLabel;

/**
 * Options of the open project: a folder (the project's by default), how the reference area is used, and a header column
 * picked from a popup.
 */
public class OptionsPanel extends BasePanel implements ActionHandler, Refreshable {
    protected GridBuilder grid;
    protected PathField folderField;
    protected ModeComboBox referenceBox;
    protected PopupButton columnButton;
    protected String folder;
    protected String column;

    public OptionsPanel() {
        super(Orientation.Vertical, 3, null);
        try {
            grid = addGrid(0, 0);
            folderField = new PathField(this, grid, 0, "Folder", this);
            referenceBox = new ModeComboBox(this);
            grid.addRow(1, new JLabel("Reference"), referenceBox);
            columnButton = new PopupButton(ProjectLoader.HEADERS, "Column", this);
            grid.addRow(2, new JLabel("Column"), columnButton);
            folderField.input.setText(AppContext.getInstance().getWorkFolder());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** The folder is kept while its text is a valid path. */
    public void onChanged(Object sender, Object arg) {
        if (sender == folderField && folderField.isValid()) folder = folderField.input.getText();
    }

    /** The picked column is kept and shown on the button. */
    public void itemSelected(PopupButton button, String item) {
        column = item;
        button.setText(item);
    }
}
