import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Splits the traces of a data set into groups by a header value.
 */
public class Session {
    protected DataSet source;
    public ArrayList<SessionGroup> groups = new ArrayList<SessionGroup>();

    public void load(DataSet source) {
        this.source = source;
        groups.clear();
    }

    /** One group per value of the column, in ascending order; the groups share the source's columns and traces. */
    public void groupBy(String table, String column) throws Exception {
        int index = source.getColumns().indexOf(table, column);
        TreeMap<Double, SessionGroup> byKey = new TreeMap<Double, SessionGroup>();
        for (int i = 0; i < source.size(); i++) {
            double key = source.get(i).getRow().getDouble(index);
            SessionGroup group = byKey.get(key);
            if (group == null) {
                group = new SessionGroup(key);
                group.data.columns = source.getColumns();
                byKey.put(key, group);
            }
            group.data.records.add(source.get(i));
        }
        groups = new ArrayList<SessionGroup>(byKey.values());
    }
}
