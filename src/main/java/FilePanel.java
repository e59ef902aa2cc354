import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A panel that displays a text and a browse button.
 * When the button is clicked, an "Open file" dialog is popped up.
 * The text field is updated with the path of the chosen file.
 */
public class FilePanel extends BasePanel implements ActionListener {
    protected Notifier handler = new Notifier();

	/**
	 * 
	 * @return the event handler 
	 */
	public Notifier getHandler() {
		return handler;
	}
	
    /**
     * The field showing the full name of the file
     */
    protected JTextField textField;

    /**
     * The button to pop up the Open a file dialog
     */
    protected JButton openButton;

    /**
     * The button to load current snapshot
     */
    protected JButton snapshotButton;

    /**
     * true if prompt for the input source first, false if just open the file dialog
     */
    protected boolean promptFirst = false;
    
    /**
     * This flag indicates if the regular open file dialog is used when the
     * open button is pressed
     */
    public boolean askOnOpen = true;
    
    /**
     * The last path
     */
    public String lastPath = "";

    /**
     * true if the browse button asks for a file to save to
     */
    protected boolean saveMode = false;
    
    /**
     * Constructor
     * @param askSource - if true, user is first prompted for the input source
     * @param snapshot - if true, this panel also shows a snapshot button
     * @param hspace spacing between the left edge of the panel and text box
     * @param labelText text to display on the left of this panel
     * @param listener reference to an event handler receiving fileChanged event or null
     */
    public FilePanel(boolean askSource, boolean snapshot, int hspace, String labelText, Refreshable listener) {
      super(Orientation.Horizontal, hspace, labelText);
      try {

    	if (listener != null) {
    		handler.addListener(listener);
    	}

    	promptFirst = askSource;
        textField = addTextField("", null, 10);
        textField.setEditable(false);
        openButton = ButtonFactory.create(this, Icons.FileOpen, "", this);
        openButton.setToolTipText(FilePanel.strings[0]);
        if (snapshot) {
          snapshotButton = ButtonFactory.create(this, Icons.Snapshot, "", this);
          snapshotButton.setToolTipText(FilePanel.strings[1]);
          openButton.setToolTipText(FilePanel.strings[2]);
        }
      } 
      catch (Exception e) {
        ErrorLog.log(e);
      }
    }
    /**
     * Constructor
     * @param askSource - if true, user is first prompted for the input source
     * @param hspace spacing between the left edge of the panel and text box
     * @param labelText text to display on the left of this panel
     * @param listener reference to an event handler receiving fileChanged event or null
     */
    public FilePanel(boolean askSource, int hspace, String labelText, Refreshable listener) {
      super(Orientation.Horizontal, hspace, labelText);
      try {

    	if (listener != null) {
    		handler.addListener(listener);
    	}

    	promptFirst = askSource;
        textField = addTextField("", null, 10);
        textField.setEditable(false);
        openButton = ButtonFactory.create(this, Icons.FileOpen, "", this);
      }    
      catch (Exception e) {
        ErrorLog.log(e);
      }
    }

    public void enableEditing() {
        textField.setEditable(true);
    }
    
    public void setDisplayText(String value) {
      try {
        if (value != null) {
          value = FileUtil.formatPath(value);
          textField.setText(value);
        }
        else {
            textField.setText("");      
        }
      }
      catch (Exception e) {
        ErrorLog.log(e);
      }
    }
    
    /**
     *   Gets the text (file path) contained in this Panel
     *   @return  the content of the text field
     */
    public String getText() {
        return textField.getText();
    }    

    /**
     *   Makes the browse button ask for a file to save to, which need not exist
     */
    public void setSaveMode() {
        saveMode = true;
    }

    /**
     *   Shows the file dialog; the chosen path is displayed and sent to the listeners
     *   @return  the chosen path or null
     */
    public String showDialog() {
      try {
    	String path;
    	if (saveMode) {
    		// Save file dialog
    		path = FileChooserUtil.saveFile();
    	}
    	else if (promptFirst) {
    		// Prompt for data source
    		path = FileChooserUtil.chooseFile("");
    	}
    	else if (askOnOpen) {
    		// Regular Open file dialog
    		path = FileChooserUtil.chooseFile();
    	}
    	else {
    		// Open local file dialog
    		path = FileChooserUtil.openFile(lastPath);
    		if (path != null) {
    			path = CsvParser.resolvePath(path, lastPath);
    		}
    	}
    	if (path != null) {
    		setDisplayText(path);
    		handler.notifyListeners(this, path);
    	}
    	return path;
      }
      catch (Exception x) {
        ErrorLog.log(x);
      }
      return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
    	if (e.getSource() == this.snapshotButton) {
    		handler.notifyListeners(this, snapshotPath);
    		return;    		
    	}
    	if (e.getSource() == this.openButton) {
    		showDialog();
    	}
      }
      catch (Exception x) {
        ErrorLog.log(x);
      }
    }
    
    public static String snapshotPath;
	private static final String[] strings;

	// The strings are stored encoded and decoded when the class is loaded
	static {
		String[] out = new String[3];
		out[0] = decode("");
		out[1] = decode("");
		out[2] = decode("");
		strings = out;
		snapshotPath = decode("");
	}

	/**
	 * Decodes an encoded string; the first character is always processed.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 79;
				break;
			default:
				mask = 90;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
			pos++;
		}
		return new String(chars).intern();
	}
}
