/*
 * Maps a range of doubles onto a slider of STEPS integer positions and mirrors the value in a text
 * field. Moving the slider, or pressing Enter in the field, updates value and then calls the
 * owner's handleEvent. The field stays read-only until setEditable(true), and a typed value is
 * clamped to min..max.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider over a range of values with a field showing the value; tells its owner when the value changes.
 */
public class SliderControl extends JPanel implements ChangeListener, ActionListener {
    protected static final int STEPS = 1000;
    protected Listener owner;
    protected JSlider slider = new JSlider(0, STEPS);
    protected JTextField field = new JTextField(6);
    protected double min;
    protected double max;
    protected int decimals;
    protected double value;

    /** The value field shows decimals digits after the point; tip is the slider's tool tip. */
    public SliderControl(Listener owner, String tip, String label, int decimals, double value, double min, double max) {
        super(new BorderLayout());
        this.owner = owner;
        this.decimals = decimals;
        this.min = min;
        this.max = max;
        // The value is clamped first so that its slider position falls inside 0..STEPS.
        this.value = Math.max(min, Math.min(max, value));
        slider.setToolTipText(tip);
        slider.setValue(toPosition(this.value));
        field.setText(format(this.value));
        field.setEditable(false);
        slider.addChangeListener(this);
        field.addActionListener(this);
        add(new JLabel(label), BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        add(field, BorderLayout.EAST);
    }

    public double getValue() {
        return value;
    }

    /** Lets the user type the value into the field. */
    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        field.setEnabled(enabled);
    }

    public void stateChanged(ChangeEvent e) {
        // Only the final position of a drag is taken, so the owner is told once per release rather
        // than at every intermediate step.
        if (slider.getValueIsAdjusting()) return;
        // The value moves in steps of (max-min)/STEPS; with min 0, max 10 and position 250 it is 0
        // + 10*250/1000 = 2.5.
        value = min + (max - min) * slider.getValue() / STEPS;
        field.setText(format(value));
        owner.handleEvent(this);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Unparseable text is logged and the previous value is kept, and the next line writes
            // that value back into the field.
            value = Math.max(min, Math.min(max, Double.parseDouble(field.getText().trim())));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        field.setText(format(value));
        // The listener is detached while the slider moves, so stateChanged does not recompute
        // value from the rounded position and notify the owner a second time.
        slider.removeChangeListener(this);
        slider.setValue(toPosition(value));
        slider.addChangeListener(this);
        owner.handleEvent(this);
    }

    protected int toPosition(double v) {
        // An empty or inverted range puts every value at position 0, which also avoids a division
        // by zero.
        return max > min ? (int) Math.round((v - min) / (max - min) * STEPS) : 0;
    }

    protected String format(double v) {
        return String.format("%." + decimals + "f", v);
    }
}
