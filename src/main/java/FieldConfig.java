/**
 * Represents customizable attributes of a field.
 *
 * There are a lot of publicly declared attributes that need
 * to have their values set.
 */
public class FieldConfig {

    public boolean enabled;

    public int length;
    public int rows;
    public int columns;
    public int spacing;
    public int precision;

    public String format;
    public String unit;
    public int scale;
    public String hint;
    public String tooltip;

    public DataType valueType;			//for validation of user input

    final Owner owner;
    private static final String defaultHint;

    static {
        defaultHint = decrypt("");
    }

    // Decodes the obfuscated string constant.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Sets a FieldConfig with default values.
     *
     * @param owner owner of this config
     */
    public FieldConfig(Owner owner) {
        int flag = ConfigFlags.flag;
        this.owner = owner;
        this.enabled = false;
        this.hint = defaultHint;
        this.tooltip = "";
        this.valueType = DataType.Int;
        if (flag != 0) {
            ErrorLog.counter++;
        }
    }
}
