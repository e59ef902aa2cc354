/*
 * A labelled text field with a browse button for entering a path, laid out as one row of a grid.
 * The field is tinted when its text is not a valid path, and registered listeners are told each
 * time the text changes. The constructor builds the parts, adds them to the row, registers this
 * object for document and button events, subscribes the given Refreshable to its Notifier, then
 * calls updateStatus once so the first colour matches the text. Later edits, typed or set by
 * browsing, go through the document handlers to updateStatus and then to the notifier.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathField implements DocumentListener, ActionListener {
    /**
     * Button text, assigned once by the static initializer at the end of the class.
     */
    private static final String browseLabel;
    public JButton browseButton;
    /**
     * When false, updateStatus paints the field white whatever its text holds.
     */
    public boolean enabled;
    /**
     * Light red background shown while the text is not a valid path.
     */
    protected Color invalidColor;
    public JLabel label;
    protected Notifier notifier;
    final BasePanel parent;
    public JTextField input;

    public PathField(BasePanel parentPanel, GridBuilder grid, int row, String text, Refreshable refreshable) {
        this.parent = parentPanel;
        this.notifier = new Notifier();
        this.input = new JTextField();
        this.label = new JLabel();
        this.browseButton = new JButton(browseLabel);
        this.enabled = true;
        this.invalidColor = new Color(255, 200, 200);
        try {
            this.label.setText(text);
            grid.addRow(row, this.label, this.input, this.browseButton, 0, 10, 0);
            // No document event fires for the initial empty text, so the explicit updateStatus
            // call below sets the starting colour.
            this.input.getDocument().addDocumentListener(this);
            this.browseButton.addActionListener(this);
            // The Refreshable is told of every later text change through notifyListeners in the
            // document handlers.
            this.notifier.addListener(refreshable);
            updateStatus();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public Notifier getNotifier() {
        return this.notifier;
    }

    /**
     * Checks the current text with FileUtil.isValidPath; any exception is logged and counts as
     * invalid, so the field is then tinted.
     */
    public boolean isValid() {
        try {
            return FileUtil.isValidPath(this.input.getText());
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // A null path means the chooser gave no selection, and the text is left as it was.
            // Setting the text fires the document handlers, which recolour the field and notify
            // listeners.
            if (e.getSource() == this.browseButton) {
                String path = FileChooserUtil.choosePath();
                try {
                    if (path != null) {
                        this.input.setText(path);
                    }
                } catch (Exception ex) {
                    // Passes the exception to the outer handler, which logs it.
                    throw ex;
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Validity is checked only while enabled, so a disabled field never shows the invalid colour.
     */
    protected void updateStatus() {
        try {
            if (!this.enabled) {
                this.input.setBackground(Color.white);
                return;
            }
            if (!isValid()) {
                this.input.setBackground(this.invalidColor);
            } else {
                this.input.setBackground(Color.white);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * All three document handlers do the same work: recolour, then notify with this field as
     * source and no argument.
     */
    public void insertUpdate(DocumentEvent e) {
        try {
            updateStatus();
            this.notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void removeUpdate(DocumentEvent e) {
        try {
            updateStatus();
            this.notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void changedUpdate(DocumentEvent e) {
        try {
            updateStatus();
            this.notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Decodes the button label; each character is XORed with a key chosen by its position.
    static {
        char[] cArray = "".toCharArray();
        int k = 0;
        while (k < cArray.length) {
            int c;
            // The key cycles through five values by position, so character k uses key k % 5.
            switch (k % 5) {
                case 0:
                    c = 118;
                    break;
                case 1:
                    c = 98;
                    break;
                case 2:
                    c = 92;
                    break;
                case 3:
                    c = 48;
                    break;
                default:
                    c = 59;
                    break;
            }
            cArray[k] = (char) (cArray[k] ^ c);
            k++;
        }
        // Interning returns the shared canonical instance of the decoded text.
        browseLabel = new String(cArray).intern();
    }
}
