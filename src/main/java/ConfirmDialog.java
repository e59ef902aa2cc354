/*
 * A modal dialog shows the plot of one profile in a ProfilePlotPanel, with cancel and OK buttons
 * beneath it. showFor refreshes the shared AppContext and then checks that the profile is
 * selected. If it is not, an error message box appears and the dialog is not opened. Otherwise the
 * profile number goes to the plot panel and the dialog is shown. Both buttons are handled in
 * actionPerformed: cancel calls finishEditing on the panel before hiding, and OK only hides. All
 * visible texts come from the static strings table.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ConfirmDialog extends JDialog implements Refreshable, ActionListener
{ 
  /**
   * Used by showFor, which loads the profile into it, and by the cancel handler, which calls
   * finishEditing on it.
   */
  protected ProfilePlotPanel plotPanel; 
  /**
   * Class initialization fills the static strings table before any instance field initializer
   * runs, so these labels can read it even though it is declared further down.
   */
  protected JButton okButton = new JButton(strings[5]);  
        
  protected JButton cancelButton = new JButton(strings[4]);  
        
  protected JLabel messageLabel = new JLabel(strings[0]);  
        
  public ConfirmDialog() { 
    try {
      getContentPane().setLayout(new BorderLayout()); 

      plotPanel = new ProfilePlotPanel(); 

      BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null); 

      // Gaps of 10 frame the pair of buttons, and cancel is added before OK.
      buttons.addGap(10); 
      buttons.addComponent(cancelButton, 0); 
      buttons.addComponent(okButton, 0); 
      buttons.addGap(10); 

      // Both buttons report to this dialog's own actionPerformed, which tells them apart by event
      // source.
      cancelButton.addActionListener(this); 
      okButton.addActionListener(this); 

      getContentPane().add(plotPanel, strings[1]); 
      getContentPane().add(buttons, strings[3]); 

      // Because the dialog is application modal, setVisible(true) in showFor does not return until
      // the dialog is hidden again. HIDE_ON_CLOSE keeps the instance alive, so showFor can reopen
      // it.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 
      setDefaultCloseOperation(HIDE_ON_CLOSE); 

      setSize(1050, 850); 

      setTitle(strings[2]); 

      // A null reference component centers the dialog on the screen.
      setLocationRelativeTo(null); 
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  public void showFor(int profileNumber) { 
    try {
      // The refresh runs first, so the selection check below sees the current selection set.
      AppContext.getInstance().refresh(); 

      // Only a selected profile can be shown. 
      if (!AppContext.getInstance().getSelectionSet().isSelected(profileNumber)) { 
        JOptionPane.showMessageDialog(null, strings[7], strings[6], JOptionPane.ERROR_MESSAGE); 

        return; 
      } 

      // Prepare the plot to plot the single item. 
      plotPanel.showProfile(profileNumber); 

      // This call returns only after a button or the close box has hidden the modal dialog.
      setVisible(true); 

      requestFocus(); 
    } catch(Exception e) {
      ErrorLog.log(e);
    }
  } 

  /**
   * Returns null when the context lookup throws; the exception is logged.
   */
  protected DataSource getDataSource() { 
    try {
      return AppContext.getInstance().getDataSource(); 
    } catch(Exception e) {
      ErrorLog.log(e);
      return null;
    }
  } 

  /**
   * Change notifications are accepted and ignored.
   */
  public void onChanged(Object subject, Object target) { 
  }  

  @Override
  public void actionPerformed(ActionEvent e) { 
    try {
      // Only cancel calls finishEditing before hiding; OK just hides, and events from any other
      // source are ignored.
      if (e.getSource() == cancelButton) { 
        plotPanel.finishEditing(); 

        setVisible(false); 

        return; 
      } else { 
        if (e.getSource() != okButton) { 
          return; 
        } 
      } 

      setVisible(false); 
    } catch(Exception ex) {
      ErrorLog.log(ex);
    }
  } 

  private static final String[] strings;

  // Decodes the string table. 
  static {
    // Each pass XORs the current text with a key that cycles every five characters. The slot
    // counter routes the result to the next entry: slot starts at -1, so the default branch fills
    // entry 0, and case 6 leaves the loop after entry 7.
    String[] table = new String[8];
    String text = "";
    int slot = -1;
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int pos = 0;
      for (; pos < length; pos++) {
        chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 76 : pos % 5 == 1 ? 10 : pos % 5 == 2 ? 57 : pos % 5 == 3 ? 37 : 12));
      }
      String decoded = new String(chars).intern();
      switch (slot) {
        case 0: table[1] = decoded; text = ""; slot = 1; continue;
        case 1: table[2] = decoded; text = ""; slot = 2; continue;
        case 2: table[3] = decoded; text = ""; slot = 3; continue;
        case 3: table[4] = decoded; text = ""; slot = 4; continue;
        case 4: table[5] = decoded; text = ""; slot = 5; continue;
        case 5: table[6] = decoded; text = ""; slot = 6; continue;
        case 6: table[7] = decoded; break;
        default: table[0] = decoded; text = ""; slot = 0; continue;
      }
      break;
    }
    strings = table;
  }
}
