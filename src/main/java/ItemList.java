/*
 * Keeps an ordered list of file paths in a list model shown in a scrolling JList, with "+" and "-"
 * buttons below it. The "+" button opens a multi-select file dialog and appends new absolute
 * paths, any other button event removes the selected entries, and both then notify the listeners.
 * setItems replaces the whole list and notifies only when asked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * List of file paths the user adds (file dialog) and removes; tells its Notifier when the list changes.
 */
public class ItemList extends BasePanel implements ActionListener {
    protected Notifier notifier = new Notifier();
    protected DefaultListModel<String> model = new DefaultListModel<String>();
    protected JList<String> list = new JList<String>(model);
    protected JButton addButton;
    protected JButton removeButton;

    public ItemList(String title) {
        super(Orientation.Vertical, 3, title);
        try {
            addComponent(new JScrollPane(list), 10);
            BasePanel row = addPanel(0, null, 0);
            addButton = row.addButton("+", this, 0);
            removeButton = row.addButton("-", this, 0);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public ArrayList<String> getItems() {
        // Returns a copy, so callers can change it without touching the model.
        return new ArrayList<String>(java.util.Collections.list(model.elements()));
    }

    public void setItems(ArrayList<String> items, boolean notify) {
        model.clear();
        for (String item : items) {
            model.addElement(item);
        }
        // Passing notify as false lets a caller load saved paths without the listeners being told.
        if (notify) notifier.notifyListeners(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == addButton) {
                JFileChooser chooser = new JFileChooser();
                FileChooserUtil.prepare(chooser);
                chooser.setMultiSelectionEnabled(true);
                // Cancelling returns here, before the listeners are notified.
                if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
                FileChooserUtil.remember(chooser);
                for (File file : chooser.getSelectedFiles()) {
                    // Paths already in the list are skipped, so choosing the same file twice adds
                    // it once.
                    if (!model.contains(file.getAbsolutePath())) model.addElement(file.getAbsolutePath());
                }
            } else {
                for (String item : list.getSelectedValuesList()) {
                    model.removeElement(item);
                }
            }
            // Reached after either button, even when nothing was added or removed.
            notifier.notifyListeners(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
