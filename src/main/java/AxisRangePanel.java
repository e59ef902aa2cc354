import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The range of one plot axis: from the data while a bound is empty, else from low to high.
 */
public class AxisRangePanel extends BasePanel {
    protected JTextField lowField = new JTextField(6);
    protected JTextField highField = new JTextField(6);

    public AxisRangePanel(String title) {
        super(Orientation.Horizontal, 4, null);
        addLabeledField(new JLabel(title), 0, lowField, 1);
        addComponent(highField, 1);
    }

    /** 0: the range comes from the data; 1: low to high. */
    public int getType() {
        return lowField.getText().trim().isEmpty() || highField.getText().trim().isEmpty() ? 0 : 1;
    }

    public double getLow() {
        return FieldParser.parseDouble(lowField, 0, -1e12, 1e12);
    }

    public double getHigh() {
        return FieldParser.parseDouble(highField, 1, -1e12, 1e12);
    }
}
