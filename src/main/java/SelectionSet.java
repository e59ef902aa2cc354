import java.util.BitSet;

/**
 * The numbers of the items (profiles) the user selected.
 */
public class SelectionSet {
	protected BitSet selected = new BitSet();

	public boolean isSelected(int number) {
		return number >= 0 && selected.get(number);
	}

	public void setSelected(int number, boolean value) {
		selected.set(number, value);
	}

	public void clear() {
		selected.clear();
	}
}
