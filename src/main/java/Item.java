/**
 * An entry of TableDialog's list: a name and the time it was made.
 */
public class Item {
    public String name;
    public long time;

    public Item(String name, long time) {
        this.name = name;
        this.time = time;
    }
}
