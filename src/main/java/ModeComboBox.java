/*
 * Shows three mode labels whose selected position maps directly onto ReferenceOption constants by
 * ordinal.
 */
import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String> {

    final OptionsPanel owner;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
    }

    // XORs each character with a five-entry repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ModeComboBox(OptionsPanel parentComponent) {
        super();
        this.owner = parentComponent;
        // Insertion order fixes each entry's index, and getSelectedMode relies on that index
        // matching ReferenceOption's declaration order, so reordering these lines changes which
        // option is returned.
        addItem(STRINGS[1]);
        addItem(STRINGS[0]);
        addItem(STRINGS[2]);
    }

    public ReferenceOption getSelectedMode() {
        // With nothing selected, getSelectedIndex returns -1, which makes this array lookup throw.
        return ReferenceOption.values()[getSelectedIndex()];
    }
}
