import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Subsets of a dataset sharing its columns and records; blanks for hidden texts.
 */
public class TextUtil {

    // one blank per token: the hidden texts stay hidden, nothing is decoded
    public static String[] decode(String... tokens) {
        String[] texts = new String[tokens.length];
        Arrays.fill(texts, "");
        return texts;
    }

    // count records from start on
    public static DataSet subset(DataSet source, int start, int count) {
        DataSet result = new DataSet();
        result.columns = source.columns;
        result.records.addAll(source.records.subList(start, Math.min(start + count, source.size())));
        return result;
    }

    // the distinct int values of a column, ascending
    public static ArrayList<Integer> distinctValues(DataSet source, String table, String column) throws Exception {
        int index = source.getColumns().indexOf(table, column);
        TreeSet<Integer> values = new TreeSet<Integer>();
        for (Series record : source.records) {
            values.add(record.getRow().getInt(index));
        }
        return new ArrayList<Integer>(values);
    }

    // records whose column holds value
    public static DataSet filter(DataSet source, String table, String column, int value) throws Exception {
        int index = source.getColumns().indexOf(table, column);
        DataSet result = new DataSet();
        result.columns = source.columns;
        for (Series record : source.records) {
            if (record.getRow().getInt(index) == value) result.records.add(record);
        }
        return result;
    }
}
