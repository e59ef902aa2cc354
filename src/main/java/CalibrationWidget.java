/*
 * Builds a vertical panel with Load and Save buttons over a table of calibration points backed by
 * a FrequencyTableModel, a status line, four labelled fields and a Response button over a text
 * area. actionPerformed dispatches on the pressed button. Load opens a chooser in the work folder
 * and Save opens a plain save chooser; both go through the model's CSV methods. Response parses
 * the fields, has the model build a frequency grid and compute responses, and lists them. After
 * load and response, the model's status text is shown.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Calibration points of a frequency response: loaded from and saved to text files of the project folder, and the
 * response of a flow on a frequency grid.
 */
public class CalibrationWidget extends BasePanel implements ActionListener {
    protected FrequencyTableModel model = new FrequencyTableModel();
    protected JTable table = new JTable(model);
    protected JButton loadButton, saveButton, responseButton;
    /**
     * The initial texts match the fallback values the response action hands to FieldParser.
     */
    protected JTextField startField = new JTextField("0"), stepField = new JTextField("100"), countField = new JTextField("10"), flowField = new JTextField("1");
    protected JLabel statusLabel = new JLabel(" ");
    protected JTextArea responseArea = new JTextArea(8, 30);

    public CalibrationWidget() {
        super(Orientation.Vertical, 4, null);
        try {
            BasePanel buttons = addSubPanel(Orientation.Horizontal, 4, null, 0);
            loadButton = buttons.addButton("Load", this, 0);
            saveButton = buttons.addButton("Save", this, 0);
            addComponent(new JScrollPane(table), 1);
            addComponent(statusLabel, 0);
            GridBuilder grid = addGrid(4, 0);
            grid.addRow(0, new JLabel("Start Hz"), startField);
            grid.addRow(1, new JLabel("Step Hz"), stepField);
            grid.addRow(2, new JLabel("Steps"), countField);
            grid.addRow(3, new JLabel("Flow"), flowField);
            responseButton = addButton("Response", this, 0);
            addComponent(new JScrollPane(responseArea), 1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Only the load branch uses the folder, as the chooser's starting place.
            String folder = AppContext.getInstance().getWorkFolder();
            if (e.getSource() == loadButton) {
                String path = FileChooserUtil.openFile(folder);
                if (path != null) model.loadCsv(path);
                // This runs even when the chooser is cancelled and path is null, so the table and
                // status show whatever the model holds.
                model.fireTableDataChanged();
                statusLabel.setText(model.status);
            } else if (e.getSource() == saveButton) {
                String path = FileChooserUtil.saveFile();
                if (path != null) model.saveCsv(path);
            } else if (e.getSource() == responseButton) {
                // Each field is parsed with a fallback and bounds; for example the step falls back
                // to 100 within 0.5 to 1e6. The grid is rebuilt before the response so the loop
                // below reads frequencies and responses from the same run.
                model.initGrid((float) FieldParser.parseDouble(startField, 0, 0, 1e6), (float) FieldParser.parseDouble(stepField, 100, 0.5, 1e6), FieldParser.parseInt(countField, 10, 1, 100000));
                model.updateResponse(FieldParser.parseDouble(flowField, 1, 0, 1e9));
                StringBuilder text = new StringBuilder();
                // Writes one line per grid point as frequency, tab, response; responses must hold
                // at least as many entries as frequencies.
                for (int i = 0; i < model.frequencies.length; i++) text.append(model.frequencies[i]).append('\t').append(model.responses[i]).append('\n');
                responseArea.setText(text.toString());
                // The table is redrawn too, since the same model backs it.
                model.fireTableDataChanged();
                statusLabel.setText(model.status);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
