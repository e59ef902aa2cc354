/*
 * A wizard page with three option blocks, each led by a checkbox that unlocks its fields. Every
 * checkbox sends its action to actionPerformed, which runs updateEnabledStates through onChanged.
 * refresh runs it as well, so a data type set on an earlier page takes effect here. applySelection
 * then parses every field into the shared ImportSettings, whether or not its checkbox is set.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ImportSettingsPage extends BasePanel implements Applicable, ActionListener, Refreshable {
    protected ImportSettings settings;
    /**
     * This box gates the base and ratio fields directly, and the extra, third and fourth blocks
     * through updateEnabledStates.
     */
    protected JCheckBox enableCheck = new JCheckBox(strings[6]);
    protected JTextField baseValue = new JTextField(strings[7]);
    protected JTextField ratioValue = new JTextField("");
    protected JCheckBox extraCheck = new JCheckBox(strings[12]);
    protected JTextField lowCutoff = new JTextField("");
    protected JTextField highCutoff = new JTextField(strings[8]);
    protected JCheckBox secondCheck = new JCheckBox(strings[13]);
    protected JTextField secondValue = new JTextField("");
    protected JCheckBox thirdCheck = new JCheckBox(strings[10]);
    protected JTextField limitA = new JTextField(strings[4]);
    protected JTextField limitB = new JTextField(strings[5]);
    protected JCheckBox fourthCheck = new JCheckBox(strings[1]);
    protected JTextField fourthMin = new JTextField(strings[11]);
    protected JTextField fourthMax = new JTextField(strings[9]);
    /**
     * Filled when the class initializes, before the instance field initializers above read it.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public ImportSettingsPage(ImportSettings settings) {
        super(Orientation.Vertical, 3, null);

        try {
            this.settings = settings;
            // The blocks are stacked top to bottom: main, delay, timing.
            this.addComponent(this.createMainPanel(), 0);
            this.addComponent(this.createDelayPanel(), 0);
            this.addComponent(this.createTimingPanel(), 0);
            this.addGap(10);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void onChanged(Object sender, Object data) {
        try {
            this.updateEnabledStates();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    protected void updateEnabledStates() {
        boolean controlFlag = ImportSettings.controlFlag;
        try {
            // The delay block applies only when the data type equals this entry, compared ignoring
            // case.
            boolean modeMatches = this.settings.dataType.equalsIgnoreCase(strings[19]);
            boolean enabled = this.enableCheck.isSelected();
            this.baseValue.setEnabled(this.enableCheck.isSelected());
            this.ratioValue.setEnabled(this.enableCheck.isSelected());
            this.secondValue.setEnabled(this.secondCheck.isSelected());
            // The cutoff fields need both the main and the extra box. The second count field
            // depends on its own box alone.
            this.lowCutoff.setEnabled(this.extraCheck.isSelected() && this.enableCheck.isSelected());
            this.highCutoff.setEnabled(this.extraCheck.isSelected() && this.enableCheck.isSelected());
            // When the type differs or the main box is off, the third box is also unchecked. This
            // happens before the limit fields read it, so they turn off in the same pass.
            if (modeMatches && enabled) {
                this.thirdCheck.setEnabled(true);
            } else {
                this.thirdCheck.setSelected(false);
                this.thirdCheck.setEnabled(false);
            }

            this.limitA.setEnabled(modeMatches && this.thirdCheck.isSelected());
            this.limitB.setEnabled(modeMatches && this.thirdCheck.isSelected());
            // The fourth box follows the same rule: unchecking the main box clears it first, so
            // its min and max fields are disabled too. For example, with the main box off, only
            // the second count field can still be enabled.
            this.fourthCheck.setEnabled(enabled);
            if (!enabled) {
                this.fourthCheck.setSelected(false);
            }

            this.fourthMax.setEnabled(this.fourthCheck.isSelected());
            this.fourthMin.setEnabled(this.fourthCheck.isSelected());
            ArrayList list = new ArrayList();
            int i = 0;

            while (i < list.size()) {
                float[] values = (float[]) list.get(i++);
                if (controlFlag) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * All five checkboxes share this handler; the sender is not passed on.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            this.onChanged(null, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * The block starts fully disabled. updateEnabledStates enables the checkbox once the main box
     * is set.
     */
    protected JComponent createTimingPanel() {
        try {
            JLabel label = new JLabel(strings[3]);
            label.setForeground(Color.red);
            BasePanel panel = BasePanel.create(3, strings[1]);
            panel.addComponent(label, 0);
            panel.addComponent(this.fourthCheck, 0);
            panel.addLabeledField(new JLabel(strings[2]), 0, this.fourthMin, 10);
            panel.addLabeledField(new JLabel(strings[0]), 0, this.fourthMax, 10);
            this.fourthMin.setEnabled(false);
            this.fourthMax.setEnabled(false);
            this.fourthCheck.addActionListener(this);
            this.fourthCheck.setEnabled(false);
            return panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Same pattern as the timing block, except that this checkbox also needs the matching data
     * type.
     */
    protected JComponent createDelayPanel() {
        try {
            JLabel label = new JLabel(strings[16]);
            label.setForeground(Color.red);
            BasePanel panel = BasePanel.create(3, strings[17]);
            String description = strings[15];
            panel.addComponent(label, 0);
            panel.addComponent(new JLabel(description), 0);
            panel.addComponent(this.thirdCheck, 0);
            panel.addLabeledField(new JLabel(strings[18]), 0, this.limitA, 10);
            panel.addLabeledField(new JLabel(strings[14]), 0, this.limitB, 10);
            this.limitA.setEnabled(false);
            this.limitB.setEnabled(false);
            this.thirdCheck.addActionListener(this);
            this.thirdCheck.setEnabled(false);
            return panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Rows are numbered by the running index, so inserting a row keeps the numbering consecutive.
     */
    protected JComponent createMainPanel() {
        try {
            BasePanel panel = BasePanel.create(3, strings[23]);
            panel.addComponent(new JLabel(strings[25]), 0);
            panel.addComponent(this.enableCheck, 0);
            GridBuilder grid = panel.addGrid(0, 0);
            int i = 0;

            grid.addRow(i++, new JLabel(strings[26]), this.baseValue);
            grid.addRow(i++, new JLabel(strings[21]), this.ratioValue);
            grid.addRow(i++, new JLabel(" "), this.extraCheck);
            grid.addRow(i++, new JLabel(strings[20]), this.lowCutoff);
            grid.addRow(i++, new JLabel(strings[22]), this.highCutoff);
            grid.addRow(i++, new JLabel(" "), this.secondCheck);
            grid.addRow(i++, new JLabel(strings[24]), this.secondValue);
            // The initial states match an unchecked main box: its fields start disabled, while the
            // count field follows its own box.
            this.secondValue.setEnabled(this.secondCheck.isSelected());
            this.baseValue.setEnabled(false);
            this.ratioValue.setEnabled(false);
            this.lowCutoff.setEnabled(false);
            this.highCutoff.setEnabled(false);
            this.secondCheck.addActionListener(this);
            this.enableCheck.addActionListener(this);
            this.extraCheck.addActionListener(this);
            return panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    public void reset() {
    }

    /**
     * No notifier is offered; changes stay inside the page.
     */
    @Override
    public Notifier getChangeNotifier() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        return true;
    }

    /**
     * Values are parsed even from disabled fields, so each block's numbers are stored next to its
     * enabled flag.
     */
    @Override
    public void applySelection() {
        try {
            this.settings.secondEnabled = this.secondCheck.isSelected();
            this.settings.secondCount = FieldParser.parseInt(this.secondValue, 2, 2, 50);
            this.settings.enabled = this.enableCheck.isSelected();
            this.settings.baseValue = (float) FieldParser.parseDouble(this.baseValue, 2000.0D, 200.0D, 10000.0D);
            this.settings.ratio = (float) FieldParser.parseDouble(this.ratioValue, 4.0D, 2.0D, 8.0D);
            this.settings.extraEnabled = this.extraCheck.isSelected();
            this.settings.lowCutoff = (float) FieldParser.parseDouble(this.lowCutoff, 0.0D, 0.0D, 50000.0D);
            this.settings.highCutoff = (float) FieldParser.parseDouble(this.highCutoff, 20000.0D, 0.0D, 510000.0D);
            this.settings.thirdEnabled = this.thirdCheck.isSelected();
            // Stores half the parsed value: if the field yields 300, halfLimitB becomes 150.
            this.settings.halfLimitB = 0.5F * (float) FieldParser.parseDouble(this.limitB, 200.0D, 40.0D, 1000.0D);
            this.settings.limitA = (float) FieldParser.parseDouble(this.limitA, 5000.0D, 800.0D, 10000.0D);
            this.settings.fourthEnabled = this.fourthCheck.isSelected();
            this.settings.fourthMin = (float) FieldParser.parseDouble(this.fourthMin, 100.0D, 40.0D, 1000.0D);
            this.settings.fourthMax = (float) FieldParser.parseDouble(this.fourthMax, 10.0D, 1.0D, 99.0D);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Re-derives the enabled states, using settings.dataType as it stands now.
     */
    @Override
    public void refresh() {
        try {
            this.updateEnabledStates();
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }
}
