/*
 * Wizard page that asks for a project name, data type and sample format. Each edit of the name
 * notifies the page's listeners. Validation checks the name and shows the project folder path in
 * the message label. applySelection copies the three choices into the import settings.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page: the new project's name, the data type and the sample format of the trace files.
 */
public class TracePage extends BasePanel implements Applicable, DocumentListener {
    protected ImportSettings context;
    protected Notifier notifier = new Notifier();
    protected JTextField nameField = new JTextField();
    protected JComboBox<DataType> typeCombo = new JComboBox<DataType>(DataType.values());
    protected JComboBox<DataFile.Format> formatCombo = new JComboBox<DataFile.Format>(DataFile.Format.values());
    protected JLabel messageLabel = new JLabel(" ");

    public TracePage(ImportSettings context) {
        super(Orientation.Vertical, 3, null);
        try {
            this.context = context;
            GridBuilder grid = addGrid(3, 0);
            grid.addRow(0, new JLabel("Project"), nameField);
            grid.addRow(1, new JLabel("Type"), typeCombo);
            grid.addRow(2, new JLabel("Format"), formatCombo);
            addComponent(messageLabel, 0);
            addGap(10);
            nameField.getDocument().addDocumentListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Notifier getChangeNotifier() {
        return notifier;
    }

    /** The name must be a valid folder name that no project in the work folder has. */
    @Override
    public boolean isInputValid() {
        // The full path is shown whatever the outcome. It is red when the name is not valid or the
        // folder already exists, and blue when the page may continue. Any exception counts as
        // invalid.
        try {
            String name = nameField.getText().trim();
            messageLabel.setForeground(Color.red);
            messageLabel.setText(AppContext.getWorkDir() + name);
            if (!CsvParser.isValidName(name, true, false) || FileUtil.exists(AppContext.getWorkDir() + name)) return false;
            messageLabel.setForeground(Color.blue);
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    @Override
    public void applySelection() {
        try {
            context.projectName = nameField.getText().trim();
            // The settings keep the type's description and the format's label as text, not the
            // enum values.
            context.dataType = ((DataType) typeCombo.getSelectedItem()).Description;
            context.dataFormat = ((DataFile.Format) formatCombo.getSelectedItem()).getLabel();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        // Reruns validation only so that the message label matches the current name; the result is
        // dropped.
        isInputValid();
    }

    /**
     * All three document events send the same notice, so any insertion, removal or attribute
     * change in the name tells listeners to check the page again.
     */
    public void insertUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }

    public void removeUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }

    public void changedUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }
}
