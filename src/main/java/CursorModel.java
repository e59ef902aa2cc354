/**
 * A point picked on a chart, in data units; tells its listeners when picked.
 */
public class CursorModel extends Notifier {
    public int mode;
    public double x;
    public double y;

    public CursorModel(int mode) {
        this.mode = mode;
    }

    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
        notifyListeners(this, null);
    }
}
