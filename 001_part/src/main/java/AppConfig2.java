/**
 * The header a grid file is read against: the identifier its records start with and the number of cells they hold.
 */
public class AppConfig2 {
    public static boolean singlePass, altFlow;      //obfuscator loop flags, stay false

    public int identifier;
    public int cellCount;

    public AppConfig2(int identifier, int cellCount) {
        this.identifier = identifier;
        this.cellCount = cellCount;
    }
}
