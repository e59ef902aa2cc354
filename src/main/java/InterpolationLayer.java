/*
 * Map layer that estimates a value at any map position from user-placed control points, each with
 * a position, a half-width dx, a half-height dy and a value. interpolate blends the point values
 * by weights that fall off with squared distance, and addInterpolatedColumn uses it to fill a
 * column of a data table. Painting draws every point and records its screen position, which
 * removePointNear and selectPointNear then use for picking, so points can only be picked reliably
 * after a paint. Selecting a point rebuilds a 200-row sample table across that point's box, and
 * every add or remove rewrites the XML file at filePath.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InterpolationLayer extends Notifier implements MapLayer {

    /**
     * Translucent blue (alpha 100) used for the unselected point markers.
     */
    protected Color pointColor = new Color(0, 0, 255, 100);
    protected Color selectedColor = new Color(0, 0, 255, 100);
    /**
     * List order matters: picking keeps the earliest of equally near points, and loading selects
     * the first point.
     */
    protected ArrayList<ControlPoint> points = new ArrayList<ControlPoint>();
    /**
     * May be null; refreshGrid builds a grid only while a point is selected.
     */
    protected ControlPoint selected;

    /**
     * When null, save and load do nothing.
     */
    protected String filePath;
    protected DataTable grid = null;
    /**
     * Returned by interpolate when there are no points, and used as the value of the first added
     * point; the constructor overrides it by unit system.
     */
    public double defaultValue = 3000;
    /**
     * Passed to GridFactory.createGrid when the grid is rebuilt.
     */
    public double cellSize = 100;
    /**
     * strings[1] and strings[0] are used as the names of the x and y columns respectively, in the
     * grid and in tables passed to addInterpolatedColumn.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[11];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0 && pos < limit) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 126;
                                break;
                            default:
                                key = 4;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    // current selects the next slot: starting at -1, the default branch fills slot
                    // 0, each case k fills slot k + 1, and case 9 fills slot 10 and publishes all
                    // 11 entries.
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            target = table;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[slot] = decoded;
                            target = table;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[slot] = decoded;
                            target = table;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public ControlPoint getSelected() {
        return selected;
    }

    /**
     * load catches its own errors; when reading fails, filePath ends up null, so later saves do
     * nothing.
     */
    public void setFilePath(String filePath) {
        try {
            this.filePath = filePath;
            load();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Null while nothing is selected.
     */
    public DataTable getGrid() {
        return grid;
    }

    /**
     * The imperial branch repeats the field initializers, while the metric branch uses 1000 and
     * 30.
     */
    public InterpolationLayer() {
        try {
            if (AppContext.getInstance().isImperialUnits()) {
                defaultValue = 3000;
                cellSize = 100;
            } else {
                defaultValue = 1000;
                cellSize = 30;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * Rebuilds the sample grid for the selected point while the main window shows a wait cursor.
     */
    public void refreshGrid() {
        try {
            try {
                if (AppContext.getInstance().getMainWindow() != null) {
                    AppContext.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
            } catch (Exception e) {
                ErrorLog.log(e);
            }

            // The grid is cleared first, so a null selection leaves no stale grid behind.
            grid = null;
            if (selected == null) {
                return;
            }

            grid = new ArrayDataTable();
            grid.setName(strings[10]);

            // Dividing by size - 1 puts the last sample exactly on the far corner; for example dx
            // = 10 runs x from x - 10 to x + 10 in steps of 20 / 199.
            int size = 200;
            double x0 = selected.x - selected.dx;
            double y0 = selected.y - selected.dy;
            double dxCell = 2 * selected.dx / (size - 1);
            double dyCell = 2 * selected.dy / (size - 1);

            int iX = grid.addColumn(strings[1], DataType.Double);
            int iY = grid.addColumn(strings[0], DataType.Double);
            // Samples run along the diagonal of the point's box, with x and y advancing together
            // on each row.
            for (int i = 0; i < size; i++) {
                int row = grid.addRow();
                grid.setDouble(row, iX, x0 + i * dxCell);
                grid.setDouble(row, iY, y0 + i * dyCell);
            }
            GridFactory.createGrid(grid, cellSize, true);
        } catch (Exception e) {
            ErrorLog.log(e);
        } finally {
            try {
                if (AppContext.getInstance().getMainWindow() != null) {
                    AppContext.getInstance().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        }
    }

    /**
     * The new point's value is estimated before the point is added, so it does not weigh itself;
     * with no points yet it gets defaultValue. The point then becomes the selection, and the file
     * is rewritten.
     */
    public void addPoint(double x, double y, double dx, double dy) {
        try {
            selected = new ControlPoint(this);
            selected.x = x;
            selected.y = y;
            selected.dx = dx;
            selected.dy = dy;
            selected.value = interpolate(x, y);
            points.add(selected);
            refreshGrid();
            save();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Distance is the sum of the x and y pixel differences to each point's last painted screen
     * position. The strict comparison keeps the earliest point when distances are equal.
     */
    public void removePointNear(int x, int y) {
        try {
            if (points.size() < 1) {
                return;
            }

            ControlPoint best = null;
            int bestDistance = 100000000;
            for (ControlPoint point : points) {
                int distance = Math.abs(x - point.screenX)
                             + Math.abs(y - point.screenY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = point;
                }
            }
            try {
                points.remove(best);
                // The file is saved before the selection is cleared, and the grid is rebuilt only
                // when the removed point was the selected one.
                save();
                if (best == selected) {
                    selected = null;
                    refreshGrid();
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * The selection and the grid are cleared first, so with no points both stay null and
     * refreshGrid is not called.
     */
    public void selectPointNear(int x, int y) {
        try {
            selected = null;
            grid = null;
            if (points.size() < 1) {
                return;
            }

            int bestDistance = 100000000;
            for (ControlPoint point : points) {
                int distance = Math.abs(x - point.screenX)
                             + Math.abs(y - point.screenY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    selected = point;
                }
            }
            refreshGrid();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Adds and shows the same column, named by ColumnNames.getName(0), in both the primary and the
     * secondary table.
     */
    public void addInterpolatedColumns() {
        try {
            AppContext ctx = AppContext.getInstance();
            addInterpolatedColumn(ctx.getPrimaryTable(), ColumnNames.getName(0));
            ctx.getTableView().showColumn(ctx.getPrimaryTable(), ColumnNames.getName(0));
            addInterpolatedColumn(ctx.getSecondaryTable(), ColumnNames.getName(0));
            ctx.getTableView().showColumn(ctx.getSecondaryTable(), ColumnNames.getName(0));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * The column is added before the loop, so a failure on some row leaves the remaining rows
     * unfilled; the error is only logged.
     */
    public void addInterpolatedColumn(DataTable table, String column) {
        try {
            int iField = table.addColumn(column, DataType.Double);
            int iX = table.getColumnIndex(strings[1]);
            int iY = table.getColumnIndex(strings[0]);
            for (int i = 0; i < table.getRowCount(); i++) {
                double x = table.getDouble(i, iX);
                double y = table.getDouble(i, iY);
                double estimate = interpolate(x, y);
                table.setDouble(i, iField, estimate);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * For example, a point of value 100 at squared distance 0 has weight 1, and a point of value
     * 200 at squared distance 10 has weight (10 / 20)^2 = 0.25. The estimate is (100 + 50) / 1.25
     * = 120.
     */
    public double interpolate(double x, double y) {
        try {
            if (points.size() < 1) {
                return defaultValue;
            }
            double weightedSum = 0;
            // Starting just above zero keeps the division defined even when every weight
            // underflows to zero; the result is then 0.
            double totalWeight = 1e-40;
            double power = 10;
            // Each point weighs by the square of power / (power + squared distance).
            for (ControlPoint point : points) {
                double dx = x - point.x;
                double dy = y - point.y;
                double distance2 = dx * dx + dy * dy;
                // The weight is 1 at the point itself and halves (before squaring) once the
                // squared distance reaches 10 map units squared.
                double weight = power / (power + distance2);
                weight *= weight;
                weightedSum += weight * point.value;
                totalWeight += weight;
            }
            return weightedSum / totalWeight;
        } catch (Exception e) {
            ErrorLog.log(e);
            return defaultValue;
        }
    }

    @Override
    public boolean isHidden(int pass) {
        return false;
    }

    @Override
    public int kindOf(int pass) {
        return 1;
    }

    /**
     * Draws only during stage 1. Each point's box is drawn from (x - dx, y - dy) to (x + dx, y +
     * dy) with a 15-pixel disc at its center. The selected point is then drawn again in red on
     * top.
     */
    protected void paintPoints(DrawContext context, Object item) {
        try {
            if (context.stage != 1) {
                return;
            }
            PixelTransform transform = context.transform;
            Graphics2D graphics = context.graphics;

            graphics.setStroke(Styles.basicStroke);
            graphics.setColor(Color.green);

            int size = 15;
            // Integer half of 15 is 7, which centers the disc on the screen position.
            int offset = size / 2;

            double ax = transform.getScaleX();
            double bx = transform.getOffsetX();
            double ay = transform.getScaleY();
            double by = transform.getOffsetY();
            graphics.setColor(pointColor);

            for (ControlPoint point : points) {
                transform.drawRectangle(graphics, point.x - point.dx, point.y - point.dy, point.x + point.dx, point.y + point.dy);
                // These screen positions are what the picking methods compare against, using the
                // same linear scale-and-offset mapping as the transform.
                point.screenX = (int) (ax * point.x + bx);
                point.screenY = (int) (ay * point.y + by);
                graphics.fillOval(point.screenX - offset, point.screenY - offset, size, size);
            }

            if (selected != null) {
                graphics.setColor(Color.red);
                transform.drawRectangle(graphics, selected.x - selected.dx, selected.y - selected.dy, selected.x + selected.dx, selected.y + selected.dy);
                graphics.fillOval(selected.screenX - offset, selected.screenY - offset, size, size);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void draw(DrawContext context, int pass) {
        try {
            // The pass number is passed as the unused item argument.
            paintPoints(context, pass);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void extendBounds(Axis axisX, Axis axisY, int pass) {
    }

    @Override
    public void extendValues(Axis axis, int pass) {
    }

    /**
     * Writes a root element with one child per point. It returns without writing when filePath is
     * null, and it logs and rethrows write errors.
     */
    public void save() throws Exception {
        try {
            if (filePath == null) {
                return;
            }

            Document doc = XmlUtil.newDocument();
            Element parent = doc.createElement(strings[3]);
            doc.appendChild(parent);
            savePoints(parent);

            XmlUtil.write(doc, filePath);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public void load() {
        try {
            if (filePath == null) {
                return;
            }
            // A missing file is not an error: filePath is kept, so the next save creates the file.
            if (!FileUtil.exists(filePath)) {
                return;
            }

            Document doc = XmlUtil.read(filePath);
            // The document's first child is taken as the root element written by save.
            Element parent = (Element) doc.getFirstChild();
            loadPoints(parent);
        } catch (Exception e) {
            ErrorLog.log(e);
            filePath = null;   // the file was not read whole: no save writes over it
        }
    }

    /**
     * Existing points are discarded first. Absent attributes fall back to -9999 for the position,
     * 0 for the box size and 2000 for the value. After loading, the first point becomes the
     * selection and its grid is built.
     */
    public void loadPoints(Element parent) throws Exception {
        try {
            points.clear();
            // The double cast treats the returned list as a list of elements without a runtime
            // check.
            for (Element childElement : (ArrayList<Element>) (ArrayList) XmlUtil.getChildren(parent, strings[6])) {
                ControlPoint point = new ControlPoint(this);
                points.add(point);

                point.x = XmlUtil.getDouble(childElement, "", -9999.0);
                point.y = XmlUtil.getDouble(childElement, "", -9999.0);
                point.dx = XmlUtil.getDouble(childElement, strings[7], 0.0);
                point.dy = XmlUtil.getDouble(childElement, strings[5], 0.0);
                point.value = XmlUtil.getDouble(childElement, strings[8], 2000.0);
            }
            try {
                if (points.size() >= 1) {
                    selected = points.get(0);
                    refreshGrid();
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Appends one element per point in list order; each number is formatted by CsvParser.format
     * with argument 1.
     */
    public void savePoints(Element parent) throws Exception {
        try {
            for (ControlPoint point : points) {
                Element element = parent.getOwnerDocument().createElement(strings[6]);
                element.setAttribute("", CsvParser.format(point.x, 1));
                element.setAttribute("", CsvParser.format(point.y, 1));
                element.setAttribute(strings[7], CsvParser.format(point.dx, 1));
                element.setAttribute(strings[5], CsvParser.format(point.dy, 1));
                element.setAttribute(strings[8], CsvParser.format(point.value, 1));
                parent.appendChild(element);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public static String getDisplayName() {
        return strings[2];
    }

    public static String formatLabel(int index) {
        // strings[9] is the format pattern, filled with the index.
        return String.format(strings[9], Integer.valueOf(index));
    }

    public static String formatCount(int count) {
        // strings[4] is the format pattern, filled with the count.
        return String.format(strings[4], Integer.valueOf(count));
    }
}
