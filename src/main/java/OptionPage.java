/*
 * Wizard page whose fields feed an ImportSettings: isInputValid checks the overriding sample rate
 * and greys its field out, and applySelection copies every field into the settings, each with a
 * default and a lower and upper bound. Only a click on the rate box or an edit of the rate text
 * reaches the page's Notifier listeners. The other fields notify nobody and are read only when
 * applySelection runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page: sample rate override, sample and coordinate scaling, and how many traces/samples to crop.
 */
public class OptionPage extends BasePanel implements Applicable, ActionListener, DocumentListener {
    protected ImportSettings context;
    protected Notifier notifier = new Notifier();
    protected JCheckBox rateCheck = new JCheckBox("Sample rate");
    protected JTextField rateField = new JTextField("1000");
    protected JTextField sampleScaleField = new JTextField("1");
    protected JTextField coordinateScaleField = new JTextField("1");
    protected JTextField offsetXField = new JTextField("0");
    protected JTextField offsetYField = new JTextField("0");
    /**
     * Four crop fields in the order left, right, top, bottom, matching the row label and the
     * cropLeft to cropBottom assignments.
     */
    protected JTextField[] cropFields = {new JTextField("0"), new JTextField("0"), new JTextField("0"), new JTextField("0")};

    public OptionPage(ImportSettings context) {
        super(Orientation.Vertical, 3, null);
        try {
            this.context = context;
            GridBuilder grid = addGrid(3, 0);
            int row = 0;
            grid.addRow(row++, rateCheck, rateField);
            grid.addRow(row++, new JLabel("Sample scale"), sampleScaleField);
            grid.addRow(row++, new JLabel("Coordinate scale"), coordinateScaleField);
            grid.addRow(row++, new JLabel("X offset"), offsetXField);
            grid.addRow(row++, new JLabel("Y offset"), offsetYField);
            grid.addRow(row++, new JLabel("Crop left, right, top, bottom"), cropFields[0], cropFields[1], cropFields[2], cropFields[3]);
            addGap(10);
            // These two listeners are the only inputs that affect validity, so they are the only
            // ones wired to the notifier.
            rateCheck.addActionListener(this);
            rateField.getDocument().addDocumentListener(this);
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

    /** An overriding sample rate must be a number above zero. */
    @Override
    public boolean isInputValid() {
        try {
            // Validation also enables the rate field only while its box is ticked, so refresh,
            // which only calls this method, keeps the field in step with the box.
            rateField.setEnabled(rateCheck.isSelected());
            // With the box clear any text passes; with it ticked the trimmed text must parse above
            // zero, so "0" fails, "abc" throws and returns false, and "44.1" passes.
            return !rateCheck.isSelected() || Double.parseDouble(rateField.getText().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void applySelection() {
        try {
            context.overrideSampleRate = rateCheck.isSelected();
            // The rate is stored even when the box is clear, and overrideSampleRate records
            // whether it applies; its lower bound of 1e-6 keeps it above zero, matching
            // isInputValid.
            context.sampleRate = (float) FieldParser.parseDouble(rateField, 1000.0, 1.0e-6, 1.0e9);
            // Scales may be negative, within plus or minus 1e9.
            context.sampleScale = (float) FieldParser.parseDouble(sampleScaleField, 1.0, -1.0e9, 1.0e9);
            context.coordinateScale = (float) FieldParser.parseDouble(coordinateScaleField, 1.0, -1.0e9, 1.0e9);
            context.coordinateOffsetX = (float) FieldParser.parseDouble(offsetXField, 0.0, -1.0e12, 1.0e12);
            context.coordinateOffsetY = (float) FieldParser.parseDouble(offsetYField, 0.0, -1.0e12, 1.0e12);
            // Crop counts are whole numbers with a floor of zero.
            context.cropLeft = FieldParser.parseInt(cropFields[0], 0, 0, Integer.MAX_VALUE);
            context.cropRight = FieldParser.parseInt(cropFields[1], 0, 0, Integer.MAX_VALUE);
            context.cropTop = FieldParser.parseInt(cropFields[2], 0, 0, Integer.MAX_VALUE);
            context.cropBottom = FieldParser.parseInt(cropFields[3], 0, 0, Integer.MAX_VALUE);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        // The boolean is discarded; the call is made for its side effect of enabling or disabling
        // the rate field.
        isInputValid();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each tick of the rate box notifies once.
        notifier.notifyListeners(this, null);
    }

    public void insertUpdate(DocumentEvent e) {
        // Every insertion or removal in the rate field, so every keystroke, notifies the
        // listeners.
        notifier.notifyListeners(this, null);
    }

    public void removeUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }

    public void changedUpdate(DocumentEvent e) {
        notifier.notifyListeners(this, null);
    }
}
