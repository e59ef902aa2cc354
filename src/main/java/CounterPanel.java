import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CounterPanel extends BasePanel implements 
		DocumentListener, 
		ItemListener, 
		ActionListener {
	protected JLabel countLabel;
	protected JComboBox typeCombo;
	protected JButton actionButton;

	public CounterPanel(){
		super(Orientation.Horizontal, 3, null);
		countLabel = new JLabel("");
		try {
			countLabel = addLabel(strings[1], 0, 10);
			typeCombo = addComboBox(strings[2], this);
			actionButton = addButton(strings[3], this, 10);
			Dimension size = new Dimension();
			size.height = 25;
			size.width = 300;
			countLabel.setMaximumSize(size);
			typeCombo.setMaximumSize(size);
			for (LayerKind i : LayerKind.values())
				typeCombo.addItem(i);
			addGap(10);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Shows the item's one-based number and selects its type in the combo box.
	 */
	public void refresh(ModelLayer item) {
		int count = item.getIndex() + 1;
		String text = strings[0] + Integer.toString(count);
		countLabel.setText(text);
		int n = typeCombo.getItemCount();
		int selected = -1;
		for (int j = 0;j < n;j++) {
			Object curObj = typeCombo.getItemAt(j);
			if (curObj == item.getType())
				selected = j;
		}
		if (selected >= 0) typeCombo.setSelectedIndex(selected);
	}

	public String getCountText() {
		return countLabel.getText();
	}

	public void setCountText(String text) {
		countLabel.setText(text);
	}
	/**
	 * Gives notification that there was an insert into the document.  The
	 * range given by the DocumentEvent bounds the freshly inserted region.
	 *
	 * @param e the document event
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		
	}
	/**
	 * Gives notification that a portion of the document has been
	 * removed.  The range is given in terms of what the view last
	 * saw (that is, before updating sticky positions).
	 *
	 * @param e the document event
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		
	}
	/**
	 * Gives notification that an attribute or set of attributes changed.
	 *
	 * @param e the document event
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		
	}
	/**
	 * Invoked when an item has been selected or deselected by the user; nothing is done.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}
	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	private static final String[] strings = new String[4];
	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
	}
	// XORs every character with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 93;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
