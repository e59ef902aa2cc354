/*
 * Shows a DataFile in a vertical panel: a "..." button, an optional text preview and a DetailPanel
 * of its trace headers. The panel listens to the file's change notifier, and each reported change
 * makes onChanged redraw the detail panel from the same file; the button lets the user pick a path
 * to load into that file.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A trace file chosen to look at: its text header (when showText) and its first trace headers.
 */
public class InputPanel extends BasePanel implements ActionListener, Refreshable {
    protected DataFile file;
    protected DetailPanel detailPanel;

    public InputPanel(DataFile file, ColumnSchema format, boolean showText) {
        super(Orientation.Vertical, 3, null);
        try {
            this.file = file;
            file.getChangeNotifier().addListener(this);
            addPanel(3, null, 0).addButton("...", this, 0);
            if (showText) addComponent(new DataPreviewPanel(file), 10);
            detailPanel = new DetailPanel(file, format);
            addComponent(detailPanel, 10);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            String path = FileChooserUtil.chooseFile();
            // A null path loads nothing and leaves the current file in place.
            if (path != null) file.load(path);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onChanged(Object source, Object arg) {
        detailPanel.showFile(file);
    }
}
