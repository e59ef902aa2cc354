/**
 * The header a grid file is read against: the identifier its records start with and the number of cells they hold.
 */
public class GridFileHeader {
    public static boolean singlePass, altFlow;      //obfuscator loop flags, stay false

    public int identifier;
    public int cellCount;

    public GridFileHeader(int identifier, int cellCount) {
        this.identifier = identifier;
        this.cellCount = cellCount;
    }
}
