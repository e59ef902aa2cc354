/*
 * Shows a list of chosen data files and keeps it limited to files that load as valid. Each change
 * in the list picker comes back through onChanged, which revalidates the whole list. Every listed
 * file is loaded, invalid ones are reported in a dialog and removed, and the record counts of the
 * rest are summed into total. The label below the list turns red when no file is left and blue
 * otherwise, and applySelection hands the remaining names to the owning settings object.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ListSummaryPanel extends BasePanel implements Applicable,
        Refreshable {
    protected ImportSettings owner;
    protected ItemList listPicker = new ItemList(strings[0]);
    protected JLabel messageLabel = new JLabel(" ");
    /**
     * Holds the sum of record counts over the files that passed the last validation pass.
     */
    protected double total = 0;

    public ListSummaryPanel(ImportSettings owner) {
        super(Orientation.Vertical, 3, null);
        try {
            this.owner = owner;
            addComponent(listPicker, 10);
            addComponent(messageLabel, 0);
            // Registering here is what makes every edit of the list trigger validation through
            // onChanged.
            listPicker.getNotifier().addListener(this);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void reset() {

    }

    public void onChanged(Object sender, Object change) {
        try {
            isInputValid();
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public Notifier getChangeNotifier() {
        return null;
    }

    protected void collectSelected() {
        try {
            // The total is reset first so it reflects only the files kept in this pass, not
            // earlier ones.
            total = 0;
            ArrayList<String> valid = new ArrayList<String>();
            for (String file : listPicker.getItems()) {
                DataFile data = new DataFile();
                data.load(file);
                // An invalid file is reported once and left out of valid, so once the list is
                // rewritten below it is not reported again. For example, file A with 120 records
                // and an invalid file B leave the list as just A and total at 120.
                if (!data.isValid()) {
                    JOptionPane.showMessageDialog(null, file + strings[3], " ", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                valid.add(file);
                total += data.getRecordCount();
            }
            // The list is replaced with only the valid names, in their original order.
            listPicker.setItems(valid, false);
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public boolean isInputValid() {
        try {
            collectSelected();
            if (listPicker.getItems().size() < 1) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[1]);
                return false;
            }
            messageLabel.setForeground(Color.blue);
            messageLabel.setText(strings[2]);
            return true;
        } catch (Exception error) {
            ErrorLog.log(error);
            return false;
        }
    }

    @Override
    public void applySelection() {
        try {
            // The names are taken as the list holds them now, without another validation pass.
            owner.fileNames = listPicker.getItems();
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    @Override
    public void refresh() {
        try {
            isInputValid();
        } catch (Exception error) {
            ErrorLog.log(error);
        }
    }

    private final static String[] strings = {
        "del2YLA>22FDI>", "add*NDO9Q@HB>/.C>RFSY F;TRK>/.D>CWEN>\"$",
        "var&F[LC>/SY@JA@F>//H", "del*JQ2Y;FY=AN8@F%GC@9STFOSH/.C>3UD[G@RS"
    };
}
