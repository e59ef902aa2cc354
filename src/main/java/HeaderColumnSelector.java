/*
 * Two linked choice boxes pick a key and one of that key's values from a KeyProfile, and the pair
 * chosen last is remembered separately for each ShotType. loadProfile fills the lists, and setMode
 * swaps in the remembered pair of another type. A user change to the first box reloads the second
 * box's list before observers are told. The updating flag keeps these programmatic fills from
 * being reported as user changes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

public class HeaderColumnSelector extends GridBuilder implements ActionListener, Refreshable{
	protected KeyProfile profile;
	protected ChoiceBox primaryField;
	protected ChoiceBox secondaryField;
	protected ShotType mode;
	// set while the fields are filled programmatically, so change events are ignored
	protected boolean updating;
	protected Notifier observers;
	/**
	 * Both maps are keyed by ShotType.Description. Each holds the last non-empty choice or the
	 * value given to setValues.
	 */
	protected HashMap<String, String> primaryValues;
	protected HashMap<String, String> secondaryValues;

	public Notifier getObservers() {
		return observers;
	}

	public HeaderColumnSelector(int w, String profileName){
		super(w, profileName);
		mode = ShotType.Shot;
		profile = new KeyProfile();
		// Left true here, so change events are ignored until loadProfile or setMode first
		// completes.
		updating = true;
		observers = new Notifier();
		primaryField = new ChoiceBox(strings[5]);
		secondaryField = new ChoiceBox(strings[0]);
		primaryValues = new HashMap<>();
		secondaryValues = new HashMap<>();
		try {
			this.addRow(0, new JLabel(strings[4]), primaryField);
			this.addRow(1, new JLabel(strings[3]), secondaryField);
			primaryField.getNotifier().addListener(this);
			secondaryField.getNotifier().addListener(this);
			// Every type starts with the same fallback pair that setValues substitutes for null or
			// empty input.
			for (ShotType type : ShotType.values()) {
				String key = type.Description;
				primaryValues.put(key, strings[2]);
				secondaryValues.put(key, strings[1]);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void setFields(String primary, String secondary) {
		try {
			primaryField.setValue(primary);
			secondaryField.setValue(secondary);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Returns the secondary field's value and remembers it for the current mode.
	 */
	public String getSecondaryValue() {
		try {
			String result = secondaryField.getSelectedValue();
			// An empty selection keeps the value remembered before. A null one makes isEmpty
			// throw, so the catch returns the fallback instead.
			if (!result.isEmpty())
				secondaryValues.put(mode.Description, result);
			return result;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return strings[0];
		}
	}

	/**
	 * Returns the primary field's value and remembers it for the current mode.
	 */
	public String getPrimaryValue() {
		try {
			String result = primaryField.getSelectedValue();
			if (!result.isEmpty())
				primaryValues.put(mode.Description, result);
			return result;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return strings[5];
		}
	}

	public void loadProfile(KeyProfile value) {
		try {
			if (value == null) return;
			// The profile is replaced only when it no longer matches. The first box is filled
			// first, because its selected key decides the second box's values.
			if (!value.matches(profile)) profile = value.copy();
			updating = true;
			primaryField.setItems(profile.getKeys());
			String key = primaryField.getSelectedValue();
			secondaryField.setItems(profile.getValues(key));
			updating = false;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void setValues(ShotType key, String primary, String secondary) {
		try {
			if (primary == null) primary = strings[2];
			if (primary.isEmpty()) primary = strings[2];
			if (secondary == null) secondary = strings[1];
			if (secondary.isEmpty()) secondary = strings[1];
			primaryValues.put(key.Description, primary);
			secondaryValues.put(key.Description, secondary);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void setMode(ShotType state) {
		try {
			mode = state;
			updating = true;
			// Only the remembered values are set and both item lists are left empty; loadProfile
			// refills them.
			secondaryField.setItems(new ArrayList<>());
			primaryField.setItems(new ArrayList<>());
			secondaryField.setValue(secondaryValues.get(mode.Description));
			primaryField.setValue(primaryValues.get(mode.Description));
			updating = false;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	@Override
	public void onChanged(Object sender, Object args) {
		String key;
		try {
			if (updating) return;
			// A new key reloads the second box's values and restores this mode's remembered value.
			// For example, in Receiver mode, choosing key K fills the second box from
			// profile.getValues(K) and sets it to the Receiver entry of secondaryValues. Changes
			// to either box then reach observers.
			if (sender == primaryField) {
				updating = true;
				key = primaryField.getSelectedValue();
				secondaryField.setItems(profile.getValues(key));
				secondaryField.setValue(secondaryValues.get(mode.Description));
				updating = false;
			}
			observers.notifyListeners(this, null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public static boolean disabled = false;
	private static final String[] strings = new String[6];
	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
	}
	// XORs every character with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
