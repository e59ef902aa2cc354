/*
 * Lists the profile files of the project's profiles folder, sorted by path, and keeps the list's
 * selection in step with the program's SelectionSet. Choosing an entry loads it as a LineProfile
 * and passes it, or null, to the listener. Create builds a new profile from the typed line, step
 * and radius by reading the trace header rows in blocks, saves it and refreshes the list. List
 * positions are matched to files by listing the folder again in the same sorted order.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The line profiles of the open project: choose one (its listener hears of it), create one along a line from the project's
 * traces, plot the current one (ConfirmDialog); the list's selection is the program's profile selection.
 */
public class ProfileListPanel extends JPanel implements ActionListener, ListSelectionListener {
    public static int loopGuard;            //obfuscator loop flag, stays 0

    protected Refreshable listener;
    protected LineProfile profile;
    protected DefaultListModel<String> listModel = new DefaultListModel<String>();
    protected JList<String> list = new JList<String>(listModel);
    protected JTextField nameField = new JTextField("");
    protected JTextField startXField = new JTextField("0");
    protected JTextField startYField = new JTextField("0");
    protected JTextField endXField = new JTextField("1000");
    protected JTextField endYField = new JTextField("0");
    protected JTextField stepField = new JTextField("25");
    protected JTextField radiusField = new JTextField("50");
    protected JButton createButton = new JButton("Create");
    protected JButton plotButton = new JButton("Plot");
    protected JLabel statusLabel = new JLabel(" ");

    /** multiple: several profiles may be selected; selected: the profile chosen first, if there. */
    public ProfileListPanel(boolean multiple, Refreshable listener, int selected) {
        super(new BorderLayout());
        this.listener = listener;
        // In multiple mode any set of ranges can be selected; otherwise only one entry.
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        GridBuilder fields = new GridBuilder(0, null);
        int row = 0;
        fields.addRow(row++, new JLabel("Name"), nameField);
        fields.addRow(row++, new JLabel("Start X"), startXField);
        fields.addRow(row++, new JLabel("Start Y"), startYField);
        fields.addRow(row++, new JLabel("End X"), endXField);
        fields.addRow(row++, new JLabel("End Y"), endYField);
        fields.addRow(row++, new JLabel("Step"), stepField);
        fields.addRow(row++, new JLabel("Radius"), radiusField);
        fields.addRow(row++, createButton, plotButton);
        createButton.addActionListener(this);
        plotButton.addActionListener(this);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(fields, BorderLayout.CENTER);
        bottom.add(statusLabel, BorderLayout.SOUTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        // The list is filled before the selection listener is added, so filling it opens nothing;
        // the initial selection afterwards does fire, opening that profile and telling the
        // listener.
        fillList();
        list.addListSelectionListener(this);
        if (selected >= 0 && selected < listModel.size()) list.setSelectedIndex(selected);
    }

    /** The folder of the open project's profiles. */
    public static String getFolder() {
        return FileUtil.combine(AppContext.getInstance().getWorkFolder(), "profiles");
    }

    /** The paths of the open project's profiles, by name. */
    public static ArrayList<String> listProfiles() {
        // Sorting fixes the order that fillList shows and that valueChanged indexes into.
        ArrayList<String> paths = FileUtil.list(getFolder(), true, false);
        Collections.sort(paths);
        return paths;
    }

    protected void fillList() {
        listModel.clear();
        for (String path : listProfiles()) listModel.addElement(FileUtil.getName(path));
    }

    public LineProfile getProfile() {
        return profile;
    }

    /** The chosen profile is opened; the selection becomes the program's. */
    public void valueChanged(ListSelectionEvent e) {
        // Events while the selection is still changing are skipped; only the final selection is
        // acted on.
        if (e.getValueIsAdjusting()) return;
        SelectionSet selection = AppContext.getInstance().getSelectionSet();
        selection.clear();
        for (int i : list.getSelectedIndices()) selection.setSelected(i, true);
        // getSelectedIndex gives the lowest selected index, so with several selected the first one
        // in the list is opened.
        int index = list.getSelectedIndex();
        open(index < 0 ? null : listProfiles().get(index));
    }

    protected void open(String path) {
        // The profile is cleared first, so a failed load leaves it null and shows the exception
        // message; the listener is told in either case.
        profile = null;
        statusLabel.setText(" ");
        try {
            if (path != null) profile = new LineProfile(path);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            statusLabel.setText(String.valueOf(ex.getMessage()));
        }
        listener.onChanged(this, profile);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == plotButton) {
                // Plot uses the lead selection index, which can differ from the lowest entry that
                // was opened when several are selected.
                new ConfirmDialog().showFor(list.getLeadSelectionIndex());
            } else if (e.getSource() == createButton) {
                create();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** Makes a profile along the line and gathers the project's traces within the radius of its points, 1000 at a time. */
    protected void create() {
        LineProfile created = null;
        statusLabel.setText(" ");
        try {
            String name = CsvParser.sanitize(nameField.getText(), false);
            // An empty sanitized name returns at once, without refilling the list or telling the
            // listener.
            if (name.isEmpty()) return;
            FileUtil.makeDirs(getFolder());
            double step = FieldParser.parseDouble(stepField, 25.0, 1.0, 100000.0);
            double radius = FieldParser.parseDouble(radiusField, 50.0, 1.0, 100000.0);
            created = new LineProfile(FileUtil.combine(getFolder(), name),
                    FieldParser.parseDouble(startXField, 0.0, -1.0e9, 1.0e9), FieldParser.parseDouble(startYField, 0.0, -1.0e9, 1.0e9),
                    FieldParser.parseDouble(endXField, 1000.0, -1.0e9, 1.0e9), FieldParser.parseDouble(endYField, 0.0, -1.0e9, 1.0e9),
                    step, radius);
            AppContext context = AppContext.getInstance();
            int rows = context.getDataSource().getTable().getRowCount();
            // Trace rows are read 1000 at a time, e.g. 2500 rows give reads starting at 0, 1000
            // and 2000; calculated columns are filled before each block's samples are gathered.
            for (int start = 0; start < rows; start += 1000) {
                DataSet traces = new DataSet();
                context.read(traces, start, 1000, true);
                ColumnUtil.updateCalculated(traces);
                created.collectSamples(traces);
            }
            created.save();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            statusLabel.setText(String.valueOf(ex.getMessage()));
        }
        // The list is refilled and the listener told even after a failure: created is null if the
        // constructor threw, otherwise the partly gathered profile is handed on.
        fillList();
        profile = created;
        listener.onChanged(this, profile);
    }
}
