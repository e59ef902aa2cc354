/*
 * The constructor builds one label-and-field row per label; showDialog adds the message, the rows
 * and the OK and Cancel buttons, then blocks because the dialog is modal. Either button hides the
 * dialog, which ends the wait. The accepted flag records whether OK was pressed, and the caller
 * then reads each field with getValue by its label's position.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Modal dialog asking for one number per label.
 */
public class ParamDialog extends JDialog implements ActionListener {
    /**
     * Stays false unless OK is pressed, so a dismissed dialog counts as declined.
     */
    public boolean accepted = false;
    protected ArrayList<JTextField> fields = new ArrayList<JTextField>();
    protected JPanel grid;
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public ParamDialog(Frame owner, String title, String... labels) {
        super(owner, title, true);
        grid = new JPanel(new GridLayout(labels.length, 2));
        for (String label : labels) {
            JTextField field = new JTextField(10);
            grid.add(new JLabel(label));
            grid.add(field);
            fields.add(field);
        }
    }

    // Shows the message above the fields; returns when the dialog is closed
    public void showDialog(String message) {
        try {
            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(new JLabel(message), BorderLayout.NORTH);
            getContentPane().add(grid, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(getOwner());
            // Because the dialog is modal, this call returns only after actionPerformed or the
            // window's close button hides it.
            setVisible(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Any source other than OK, including Cancel, sets false; closing by the window frame runs
        // no action and leaves accepted as it was.
        accepted = e.getSource() == okButton;
        setVisible(false);
    }

    // The number in the field, def when it is none, kept within min..max
    public double getValue(int index, double def, double min, double max) {
        // The index is the label's position in the constructor arguments, so the second label is
        // read with index 1.
        return FieldParser.parseDouble(fields.get(index), def, min, max);
    }
}
