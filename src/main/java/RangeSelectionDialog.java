/*
 * Modal dialog that copies a range from one data file into a new file. The constructor builds the
 * source and target pickers, three numeric fields and the OK and Cancel buttons, then shows the
 * dialog. Because the dialog is application-modal, setVisible blocks, so the constructor returns
 * only after the dialog is disposed. Pressing OK runs validateInputs, which checks both files,
 * performs the write, and lets the dialog close only when all of that succeeded.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeSelectionDialog extends JDialog implements ActionListener, Refreshable {
    protected FilePanel fromPicker, toPicker;
    protected JTextField lengthField = new JTextField(strings[9]);
    protected JTextField minField = new JTextField(strings[1]), maxField = new JTextField(strings[1]);
    protected JLabel statusLabel = new JLabel("");
    protected JButton okButton, cancelButton;

    public RangeSelectionDialog() {
        try {
            fromPicker = new FilePanel(false, 3, strings[2], this);
            toPicker = new FilePanel(false, 3, strings[4], this);
            // The target picker is put in save mode because it names a file that must not exist
            // yet.
            toPicker.setSaveMode();
            BasePanel rangePanel = BasePanel.create(0, null);
            rangePanel.addComponent(fromPicker, 0);
            rangePanel.addComponent(toPicker, 0);
            GridBuilder grid = rangePanel.addGrid(3, strings[0], 0);
            grid.addRow(0, new JLabel(strings[7]), lengthField);
            grid.addRow(1, new JLabel(strings[6]), minField);
            grid.addRow(2, new JLabel(strings[11]), maxField);
            BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);
            okButton = buttons.addButton(strings[5], this, 0);
            cancelButton = buttons.addButton(strings[10], this, 0);
            buttons.addComponent(statusLabel, 10);
            getContentPane().add(rangePanel, strings[3]);
            getContentPane().add(buttons, strings[8]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            // Keeps the height computed by pack but sets the width to a fixed 850 pixels.
            setSize(850, this.getSize().height);
            setTitle(strings[12]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    public void onChanged(Object sender, Object change) {
    }

    public boolean validateInputs() {
        try {
            String sourceFile = fromPicker.getText();
            String targetFile = toPicker.getText();
            // Red is set once up front so every failure message below appears in red; only the
            // success path switches to blue.
            statusLabel.setForeground(Color.RED);
            // Checks stop at the first failure, in this order: the source must exist, the source
            // must load as valid, the target must not exist, and the two paths must differ when
            // case is ignored.
            if (!FileUtil.exists(sourceFile)) {
                statusLabel.setText(strings[13]);
                return false;
            }
            DataFile source = new DataFile();
            source.load(sourceFile);
            if (!source.isValid()) {
                statusLabel.setText(strings[16]);
                return false;
            }
            if (FileUtil.exists(targetFile)) {
                statusLabel.setText(strings[14]);
                return false;
            }
            if (sourceFile.equalsIgnoreCase(targetFile)) {
                statusLabel.setText(strings[15]);
                return false;
            }
            statusLabel.setForeground(Color.BLUE);
            statusLabel.setText("");
            // Forces the cleared label to repaint at once, before saveRange runs on this same
            // thread.
            statusLabel.paintImmediately(0, 0, 1000, 30);
            // The length value is reduced by one before it is passed, so an entry of 1 arrives as
            // 0; the min and max values are passed as parsed.
            source.saveRange(targetFile, FieldParser.parseInt(lengthField, 1, 1, 237) - 1, FieldParser.parseInt(minField, 1, -9999999, 999999999), FieldParser.parseInt(maxField, 1, -9999999, 999999999));
            return true;
        } catch (Exception error) {
            ErrorLog.log(error);
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == okButton) {
                // On a failed check the dialog stays open with the message in statusLabel; when
                // validateInputs returns true the copy has already been written.
                if (!validateInputs())
                    return;
                this.dispose();
            }
            if (event.getSource() == cancelButton) {
                // Cancel closes without writing anything; closing the window does the same through
                // DISPOSE_ON_CLOSE.
                this.dispose();
            }
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    private final static String[] strings = {
        "-f\"[?JHT[XVU[H@G2", "del*OJ", "add\"[?JHT[XVU[H@G",
        "add(O@R@Q847*>FK", "add\"[?JHT[XVU[H@G>UNU*505",
        "del!3UDFWT@;3UDFWT", "del\"[?JHT[XVU[H@G", "del#@TI2",
        "del*FT2", "var'>UD@G", "add?H48@>BH",
        "del\"PNLO\"[GBOJT[X", "del%UJV", "var*$`TPP@\"\"\"na[",
        "add#QHN", "del1_@S\"JOO>UJN;BH2", "add(?HUD@X3UD[G@RS"
    };
}
