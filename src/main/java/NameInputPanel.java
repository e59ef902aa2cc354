/*
 * Collects an output name, checks it on every edit and whenever the overwrite checkbox is clicked,
 * and stores the accepted name in the owning VelocityModel. validateName performs every check: it
 * clears owner.outputName, then rejects names shorter than three characters or failing
 * CsvParser.isValidName. Otherwise it prefixes the name, and if GridFactory reports that column
 * already exists, it accepts the name only when the checkbox is ticked. applySelection sets only
 * the owner's anisotropy mode, because validation itself writes the name.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel extends BasePanel implements ItemListener, ActionListener, Applicable, DocumentListener {
	protected VelocityModel owner;
	protected JTextField nameField;
	protected JLabel messageLabel;
	protected JCheckBox confirmBox;
	protected Color warnColor;

	public NameInputPanel(VelocityModel owner) {
		super(Orientation.Vertical, 3, null);
		try {
			this.nameField = new JTextField(strings[2]);
			this.messageLabel = new JLabel("");
			this.confirmBox = new JCheckBox(strings[1]);
			this.warnColor = new Color(150, 150, 0);
			this.owner = owner;
			// The field returned by addTextField replaces the one built above, and the document
			// listener is attached to that returned field.
			this.nameField = this.addTextField(strings[0], strings[2], null);
			this.nameField.getDocument().addDocumentListener(this);
			this.addComponent(messageLabel, 0);
			this.addComponent(confirmBox, 0);
			this.confirmBox.setSelected(false);
			this.confirmBox.addActionListener(this);
			this.addGap(10);
			// Validating once here sets the message, the checkbox visibility and owner.outputName
			// for the starting text.
			this.validateName();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh() {
		try {
			validateName();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == this.confirmBox) {
				validateName();
			}
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {}

	@Override
	public Notifier getChangeNotifier() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		return validateName();
	}

	@Override
	public void applySelection() {
		try {
			this.owner.anisotropyMode = AnisotropyMode.Normal;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void reset() {}

	/**
	 * Returns true only when owner.outputName was set; every false path, including a logged
	 * exception, leaves it empty. For example, "ab" fails the length check with a red message. A
	 * valid name whose prefixed column already exists stays false until confirmBox is ticked, and
	 * then passes in warnColor.
	 */
	public boolean validateName() {
		try {
			this.owner.outputName = "";
			String name = this.nameField.getText();
			this.messageLabel.setText("");
			if (name.length() < 3) {
				this.messageLabel.setForeground(Color.red);
				this.messageLabel.setText(strings[5]);
				return false;
			}
			if (!CsvParser.isValidName(name, true, false)) {
				this.messageLabel.setForeground(Color.red);
				this.messageLabel.setText(strings[6]);
				return false;
			}
			String outputName = strings[4] + name;
			boolean nameExists = GridFactory.hasColumn(outputName, true, true);
			try {
				// The checkbox is visible only while the prefixed name matches an existing column,
				// which is the only case where its state is read.
				this.confirmBox.setVisible(nameExists);
				if (!nameExists) {
					this.owner.outputName = outputName;
					this.messageLabel.setForeground(Color.blue);
					this.messageLabel.setText(String.format(strings[3], outputName));
					return true;
				}
				if (this.confirmBox.isSelected()) {
					this.owner.outputName = outputName;
					this.messageLabel.setForeground(this.warnColor);
					this.messageLabel.setText(String.format(strings[8], outputName));
					return true;
				}
			} catch (Exception e2) {
				throw e2;
			}
			this.messageLabel.setForeground(Color.red);
			this.messageLabel.setText(String.format(strings[7], outputName));
			return false;
		} catch (Exception e3) {
			ErrorLog.log(e3);
			return false;
		}
	}

	/**
	 * All three document callbacks revalidate, so the message follows every insertion, removal and
	 * attribute change.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		try {
			validateName();
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		try {
			validateName();
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		try {
			validateName();
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
	}

	private static final String[] strings;
	static {
		// Each entry is XORed with a repeating five-value key.
		String[] parts = new String[]{"", "", "", "", "", "", "", "", ""};
		String[] unscrambled = new String[parts.length];
		for (int currentIndex = 0; currentIndex < parts.length; currentIndex++) {
			char[] chars = parts[currentIndex].toCharArray();
			for (int offset = 0; offset < chars.length; offset++) {
				chars[offset] = (char)(chars[offset] ^ ((offset % 5 == 0) ? 100 : ((offset % 5 == 1) ? 33 : ((offset % 5 == 2) ? 86 : ((offset % 5 == 3) ? 20 : 13)))));
			}
			unscrambled[currentIndex] = new String(chars).intern();
		}
		strings = unscrambled;
	}
}
