/**
 * Names of generated columns and grids. Their texts were hidden, so each name is made of
 * its family's number and its index ("family_index"): distinct, but without words.
 */
public class ColumnNames {

    /** All columns of a table, to the table loaders. */
    public static final String[] names = {};

    private static String name(int family, int index) {
        return family + "_" + index;
    }

    public static String getName(int i) { return name(0, i); }
    public static String inputName(int i) { return name(1, i); }
    public static String boundaryName(int i) { return name(2, i); }
    public static String primaryName(int i) { return name(3, i); }
    public static String secondaryName(int i) { return name(4, i); }
    public static String tertiaryName(int i) { return name(5, i); }
    public static String channelName(int i) { return name(6, i); }
    public static String layerColumn(int i) { return name(7, i); }
    public static String alphaColumn(int i) { return name(8, i); }
    public static String betaColumn(int i) { return name(9, i); }
    public static String atrusamfColumn(int i) { return name(10, i); }
    public static String bcColumn(int i) { return name(11, i); }
    public static String wColumn(int i) { return name(12, i); }
    public static String xColumn(int i) { return name(13, i); }
    public static String yColumn(int i) { return name(14, i); }
    public static String eColumn(int i) { return name(15, i); }

    /** The number a scale option's text holds; 1 if it holds none. */
    public static double scaleOf(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 1.0;
        }
    }

    /** Velocity column of layer i of a layered model (LayerModel). */
    public static String velocityColumn(int i) { return name(16, i); }

    /** Columns the excess builders add: 0 the excess over the benchmark, 1 the excess index. */
    public static String excessColumn(int i) { return name(17, i); }
}
