/**
 * A column line of a survey grid: its grid x and y range, and its ends in map units.
 */
public class ColumnLine {
    public int x, startY, endY;
    public double x1, y1, x2, y2;
}
