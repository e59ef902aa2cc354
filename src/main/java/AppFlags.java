/**
 * One entry of EntryListDialog's list: name, label, int value and type. Also holds obfuscator loop flags; they stay false.
 */
public class AppFlags {
    public static boolean once;
    public static boolean altMode;
    public static boolean active;

    public String name = "";
    public String label = "";
    public int intValue = 0;
    public DataType type = DataType.Int;
}
