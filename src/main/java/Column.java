import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A strip of a column view: the values of one column of its table drawn across its width, row by row.
 * The box at its top left switches it on and off.
 */
public class Column {
    protected static final int BOX = 12;
    protected DataTable source;
    protected String text = "";          // the column shown; none when empty
    protected boolean on = false;
    protected Color color = Color.blue;
    protected Rectangle bounds = new Rectangle();

    public void setSource(DataTable source) {
        this.source = source;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void reset() {
        text = "";
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Draws the strip into an image of its size and keeps its place. */
    public Image render(int x, int y, int w, int h) throws Exception {
        bounds = new Rectangle(x, y, w, h);
        BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.gray);
        g.drawRect(0, 0, w - 1, h - 1);
        g.drawRect(2, 2, BOX, BOX);
        if (on) g.fillRect(4, 4, BOX - 3, BOX - 3);
        g.drawString(text, BOX + 8, BOX + 2);
        int col = source == null ? -1 : source.getColumnIndex(text);
        int n = source == null ? 0 : source.getRowCount();
        if (on && col >= 0 && n > 0) {
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int row = 0; row < n; row++) {
                min = Math.min(min, source.getDouble(row, col));
                max = Math.max(max, source.getDouble(row, col));
            }
            double range = max > min ? max - min : 1;
            g.setColor(color);
            int lastX = 0, lastY = 0;
            for (int row = 0; row < n; row++) {
                int px = n > 1 ? row * (w - 1) / (n - 1) : w / 2;
                int py = h - 2 - (int) ((source.getDouble(row, col) - min) / range * (h - 4));
                if (row > 0) g.drawLine(lastX, lastY, px, py);
                lastX = px;
                lastY = py;
            }
        }
        g.dispose();
        return image;
    }

    /** A press on the box switches the strip; true when it did. */
    public boolean handlePress(int x, int y) {
        if (!new Rectangle(bounds.x + 2, bounds.y + 2, BOX + 1, BOX + 1).contains(x, y)) return false;
        on = !on;
        return true;
    }

    public boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }
}
