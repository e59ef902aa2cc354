import java.awt.Color;
import java.util.ArrayList;

/**
 * The legend of a data set: a text, colour, size and marker per entry.
 */
public class Legend {
    /** One entry of the legend. */
    public static class Entry {
        public final String text;
        public final Color color;
        public final int size;
        public final MarkerShape shape;

        public Entry(String text, Color color, int size, MarkerShape shape) {
            this.text = text;
            this.color = color;
            this.size = size;
            this.shape = shape;
        }
    }

    public final ArrayList<Entry> entries = new ArrayList<Entry>();

    public void addEntry(String text, Color color, int size, MarkerShape shape) {
        entries.add(new Entry(text, color, size, shape));
    }
}
