/*
 * Previews the first 3200 bytes of a DataFile as 40 text lines of 80 bytes in a list, with a combo
 * box choosing how bytes become characters. The panel subscribes to the file's change notifier, so
 * onChanged reloads when that file changes. itemStateChanged reloads when the user picks another
 * charset. Both go through reloadList, which builds a fresh model and swaps it in only after every
 * line decodes. Errors are logged, not thrown, so a failed reload leaves the previous list
 * contents showing.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class DataPreviewPanel extends BasePanel implements ItemListener, Refreshable
{
  protected DataFile dataFile;
  protected JComboBox<String> encodingCombo = new JComboBox<String>();
  protected JList<String> previewList = new JList<String>();
  
  public DataPreviewPanel(DataFile dataFile)
  {
    super(Orientation.Vertical, 3, null);
    try {
      this.dataFile = dataFile;
      this.dataFile.getChangeNotifier().addListener(this);
      BasePanel header = addSubPanel(Orientation.Horizontal, 3, null, 0);
      header.addComponent(new JLabel(strings[8]), 0);
      header.addComponent(this.encodingCombo, 10);
      // Item order matters because reloadList maps index 0 to the platform charset and indices 1,
      // 2 and 3 to strings[0], strings[2] and strings[1].
      this.encodingCombo.addItem(strings[5]);
      this.encodingCombo.addItem(strings[4]);
      this.encodingCombo.addItem(strings[3]);
      this.encodingCombo.addItem(strings[7]);
      // This selection happens before the item listener is added, so it does not reload. The list
      // stays empty until the file reports a change or the user picks another entry.
      this.encodingCombo.setSelectedIndex(3);
      this.encodingCombo.addItemListener(this);
      // Style 0 is Font.PLAIN at 12 points, and strings[6] names the family.
      this.previewList.setFont(new Font(strings[6], 0, 12));
      addComponent(new JScrollPane(this.previewList), 10);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  protected void reloadList() {
    int flag = Flags2.guard;
    try {
      // A new model is built on every reload so that lines from an earlier load never pile up, and
      // an invalid file yields an empty list.
      DefaultListModel model = new DefaultListModel();
      if (!this.dataFile.isValid()) {
        this.previewList.setModel(model);
        return;
      }
      byte[] data = this.dataFile.getData();
      // Shows the text header as 40 lines of 80 bytes each; index 0 uses the platform charset,
      // the other entries a named charset.
      if (this.encodingCombo.getSelectedIndex() == 0) {
        for (int i = 0; i < 40; i++) {
          model.addElement(new String(data, i * 80, 80));
          if (flag != 0) {
            break;
          }
        }
      }
      else {
        // If the selected index matches none of 1 to 3, such as -1 with nothing selected, the name
        // stays empty, the conversion throws, and the error is logged.
        String charsetName = "";
        if (this.encodingCombo.getSelectedIndex() == 1)
          charsetName = strings[0];
        else if (this.encodingCombo.getSelectedIndex() == 2)
          charsetName = strings[2];
        else if (this.encodingCombo.getSelectedIndex() == 3)
          charsetName = strings[1];
        for (int j = 0; j < 40; j++) {
          model.addElement(new String(data, j * 80, 80, charsetName));
          if (flag != 0) {
            break;
          }
        }
      }
      this.previewList.setModel(model);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  public void onChanged(Object source, Object argument) {
    // Notifications from any other source are ignored, so only changes to the file this panel
    // shows trigger a reload.
    try { if (source != this.dataFile) {
        return;
      }
      reloadList();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent event) {
    // A JComboBox sends ItemListeners a DESELECTED event and then a SELECTED event for one change
    // of choice, so each switch reloads the list twice.
    try { reloadList();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  

  /**
   * Indices 0 to 2 are charset names, 3, 4, 5 and 7 are the combo labels, 6 is the font family and
   * 8 is the header label text.
   */
  private static final String[] strings;
  

  // Decodes the XOR-encoded string table.
  static
  {
    // The scheme matches the other tables. Each pass XORs characters with a key chosen by position
    // mod 5, steps -1 to 7 fill slots 0 to 8 in order, and step 7 exits after slot 8.
    String[] decoded = new String[9];
    String str = "";
    int slot = 0;
    int step = -1;
    decoding:
    while (true) {
      char[] chars = str.toCharArray();
      for (int k = 0; k < chars.length; k++) {
        switch (k % 5) {
        case 0: 
          chars[k] = ((char)(chars[k] ^ 31));
          break;
        case 1: 
          chars[k] = ((char)(chars[k] ^ '/'));
          break;
        case 2: 
          chars[k] = ((char)(chars[k] ^ '9'));
          break;
        case 3: 
          chars[k] = ((char)(chars[k] ^ 'S'));
          break;
        default: 
          chars[k] = ((char)(chars[k] ^ ','));
        }
      }
      String value = new String(chars).intern();
      
      switch (step)
      {
      case 0: 
        decoded[slot] = value;
        slot = 2;str = "";step = 1;
        break;
      case 1: 
        decoded[slot] = value;
        slot = 3;str = "";step = 2;
        break;
      case 2: 
        decoded[slot] = value;
        slot = 4;str = "";step = 3;
        break;
      case 3: 
        decoded[slot] = value;
        slot = 5;str = "";step = 4;
        break;
      case 4: 
        decoded[slot] = value;
        slot = 6;str = "";step = 5;
        break;
      case 5: 
        decoded[slot] = value;
        slot = 7;str = "";step = 6;
        break;
      case 6: 
        decoded[slot] = value;
        slot = 8;str = "";step = 7;
        break;
      case 7: 
        decoded[slot] = value;
        break decoding;
      default: 
        decoded[slot] = value;
        slot = 1;str = "";step = 0;
      }
    }
    strings = decoded;
  }
}
