import java.awt.Color;
import java.util.LinkedHashMap;

/**
 * How the points of a data set are drawn: a colour, a size and a marker for each named column.
 */
public class SeriesStyle {
    /** The look of one column's points. */
    public static class Entry {
        public Color color;
        public int size;
        public MarkerShape shape;
    }

    protected LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>();

    public void clear() {
        entries.clear();
    }

    public void setStyle(String name, Color color, int size, MarkerShape shape) {
        Entry entry = new Entry();
        entry.color = color;
        entry.size = size;
        entry.shape = shape;
        entries.put(name, entry);
    }
}
