import javax.swing.JLabel;
import javax.swing.JTextField;

/** The gray scale of a plot: the share of the peak amplitude (percent) that saturates it. */
public class PlotSetup extends BasePanel {
    protected JTextField clipField = new JTextField("100", 5);

    public PlotSetup() {
        super(Orientation.Horizontal, 4, null);
        addLabeledField(new JLabel("Clip %"), 0, clipField, 1);
    }

    public void apply(PlotSpec spec) {
        spec.clip = FieldParser.parseDouble(clipField, 100, 1, 100) / 100;
    }
}
