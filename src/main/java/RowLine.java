/**
 * A row line of a survey grid: its grid y and x range, and its ends in map units.
 */
public class RowLine {
    public int y, startX, endX;
    public double x1, y1, x2, y2;
}
