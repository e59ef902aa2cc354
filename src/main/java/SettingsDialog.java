/*
 * Shows a modal settings dialog whose constructor reads current values from the application
 * context into check boxes and text fields, and also sets up a preview panel. The constructor
 * blocks at `setVisible` until the dialog closes, with a one-second timer running only during that
 * time. Only the OK button writes values back: it parses each field within bounds, converts angles
 * from degrees to radians and disposes the dialog. Closing the window any other way discards the
 * edits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {

    /**
     * Label table built like the export dialog's, but with a different five-value key cycle.
     */
    static private final String[] strings;

    static {
        // Each label is stored XOR-encoded with a repeating five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with the key picked by its position modulo 5, and the result is
        // interned.
        for (int slot = 0; slot < encoded.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[slot] = new String(chars).intern();
        }
        strings = decoded;
    }

    protected PreviewPanel previewPanel;

    /**
     * The initial texts given here are overwritten in the constructor with values from the
     * context.
     */
    protected JCheckBox autoCheck = new JCheckBox(strings[13]);
    protected JTextField distanceField = new JTextField("");
    protected JTextField maxDistanceField = new JTextField(strings[10]);

    protected JCheckBox useAngleCheck = new JCheckBox(strings[7]);
    protected JTextField rotationField = new JTextField(strings[6]);
    protected JTextField elevationField = new JTextField(strings[15]);

    protected JCheckBox featureCheck = new JCheckBox(strings[9]);

    protected JButton okButton;
    /**
     * Fires every 1000 ms with this dialog as listener, so ticks arrive in `actionPerformed` with
     * the timer as source.
     */
    protected Timer refreshTimer = new Timer(1000, this);

    public SettingsDialog() {
        try {
            AppContext context = AppContext.getInstance();
            BasePanel basePanel = BasePanel.create(5, null);
            getContentPane().setLayout(new BorderLayout());

            //Preview panel
            ConfigStore configStore = AppContext.getInstance().getConfigStore();
            // The store is reset before the preview panel is built on it, and its index is set to
            // 0 afterwards.
            configStore.reset();
            previewPanel = new PreviewPanel(configStore);
            configStore.setIndex(0);

            //Feature checkbox
            featureCheck.setSelected(context.isFeatureShown());
            basePanel.addComponent(featureCheck, 0);

            //Distance parameters
            {
                GridBuilder grid = basePanel.addGrid(0, strings[5], 0);
                grid.addRow(0, new JLabel(""), autoCheck);
                grid.addRow(1, new JLabel(strings[11]), distanceField);
                grid.addRow(2, new JLabel(strings[14]), maxDistanceField);
                autoCheck.setSelected(context.isAutoRange());
                distanceField.setText(Double.toString(context.getDistance()));
                maxDistanceField.setText(Double.toString(context.getMaxDistance()));
            }

            {
                GridBuilder grid = basePanel.addGrid(0, strings[2], 0);
                grid.addRow(0, new JLabel(""), useAngleCheck);
                grid.addRow(1, new JLabel(strings[1]), rotationField);
                grid.addRow(2, new JLabel(strings[8]), elevationField);
                useAngleCheck.setSelected(context.isUseAngle());
                // Angles are held in radians and shown in degrees. For example, π/4 is shown as
                // 45.0.
                rotationField.setText(Double.toString(180.0 * context.getRotation() / Math.PI));
                elevationField.setText(Double.toString(180.0 * context.getElevation() / Math.PI));
            }

            basePanel.addComponent(previewPanel, 10);
            previewPanel.setBorder(BorderFactory.createLineBorder(Color.black));

            getContentPane().add(basePanel, strings[4]);

            //OK button
            BasePanel bottomPanel = new BasePanel(Orientation.Horizontal, 3, null);
            bottomPanel.addGap(10);
            okButton = bottomPanel.addButton(strings[12], this, 0);
            bottomPanel.addGap(10);

            getContentPane().add(bottomPanel, strings[0]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Disposing on close skips `actionPerformed`, so nothing is written back to the
            // context.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setSize(getSize().width + 190, getSize().height + 500);
            setTitle(strings[3]);
            setLocationRelativeTo(null);
            // The timer runs only while the modal dialog is open, because `setVisible` blocks
            // until it closes.
            refreshTimer.start();
            setVisible(true);
            refreshTimer.stop();
            requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext context = AppContext.getInstance();
            if (event.getSource() == okButton) {
                context.setFeatureShown(featureCheck.isSelected());
                // The context is refreshed right after the feature flag is stored, before the
                // remaining settings are written.
                context.refresh();

                context.setAutoRange(autoCheck.isSelected());
                double distance = FieldParser.parseDouble(distanceField, 0.0, 0.0, 30000.0);
                // The distance is parsed first because `100 + distance` feeds two arguments here.
                // For example, a distance of 500 passes 600 for both.
                double maxDistance = FieldParser.parseDouble(maxDistanceField, 100 + distance, 100 + distance, 30000.0);
                context.setDistance(distance);
                context.setMaxDistance(maxDistance);

                // Converts degrees to radians, so an entry of 90 becomes π/2.
                double rotation = Math.PI * FieldParser.parseDouble(rotationField, 0.0, -360.0, 360.0) / 180;
                double elevation = Math.PI * FieldParser.parseDouble(elevationField, 45.0, 2.0, 90.0) / 180;
                context.setUseAngle(useAngleCheck.isSelected());
                context.setRotation(rotation);
                context.setElevation(elevation);
                dispose();
            } else if (event.getSource() == refreshTimer) {
                // Timer ticks need no handling
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
