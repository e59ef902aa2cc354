import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field that checks its input on every edit by the user.
 */
public abstract class ValidatedTextField extends JTextField {
    protected DataType type;                //type of value the field takes
    protected boolean formatted = false;    //text set or edited since creation
    protected boolean updating = false;     //text is being set by the field itself
    protected String error = "";            //message of the last failed check

    public ValidatedTextField(DataType type) {
        this.type = type;
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { edited(); }
            public void removeUpdate(DocumentEvent e) { edited(); }
            public void changedUpdate(DocumentEvent e) { edited(); }
        });
    }

    private void edited() {
        if (updating) return;
        formatted = true;
        validateInput();
    }

    public abstract boolean validateInput();
}
