/*
 * Import wizard page that lists the chosen input file names in a combo box and shows the selected
 * file's header fields in a DetailPanel driven by the shared header layout. refresh refills the
 * combo from the settings and revalidates. Selecting an entry loads that file and passes it to the
 * panel. isInputValid colours the status line and shows the layout's field count; reset and
 * applySelection do nothing, and no change notifier is offered.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Wizard page showing the trace header fields of the chosen input files as the header layout reads them.
 */
public class ChannelPage extends BasePanel implements Applicable, ItemListener {
    protected ImportSettings context;
    protected JComboBox<String> fileCombo = new JComboBox<String>();
    protected DetailPanel detailPanel;
    protected JLabel statusLabel = new JLabel(" ");

    public ChannelPage(ImportSettings context) {
        super(Orientation.Vertical, 3, null);
        try {
            this.context = context;
            addComponent(fileCombo, 0);
            // The panel starts on an empty DataFile until a file is selected.
            detailPanel = new DetailPanel(new DataFile(), context.headerFormat);
            addComponent(detailPanel, 10);
            addComponent(statusLabel, 0);
            fileCombo.addItemListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Notifier getChangeNotifier() {
        return null;
    }

    /** The header layout must have fields, all within the trace header. */
    @Override
    public boolean isInputValid() {
        boolean valid = context.headerFormat.isReady() && context.headerFormat.isValid();
        statusLabel.setForeground(valid ? Color.blue : Color.red);
        // The status shows the number of layout fields, not a message; only its colour tells valid
        // from invalid.
        statusLabel.setText(Integer.toString(context.headerFormat.columns.size()));
        return valid;
    }

    @Override
    public void applySelection() {
    }

    @Override
    public void refresh() {
        try {
            // Adding the first item to an emptied combo selects it and fires a SELECTED event, so
            // a refresh with any file names loads the first file through itemStateChanged.
            fileCombo.removeAllItems();
            for (String name : context.fileNames) {
                fileCombo.addItem(name);
            }
            isInputValid();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            // Deselection events are skipped so each change of choice loads only the newly
            // selected file, once.
            if (event.getStateChange() != ItemEvent.SELECTED) return;
            DataFile file = new DataFile();
            file.load((String) fileCombo.getSelectedItem());
            detailPanel.showFile(file);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
