/**
 * An item of an index group: a label and its value.
 */
public class ResultItem {
    public String label;
    public double value;

    public ResultItem(String label, double value) {
        this.label = label;
        this.value = value;
    }
}
