import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Plot area of a chart: a frame with axis value labels and the series in it.
 */
public class AnalysisRun extends JComponent {
    protected static final int MARGIN = 40;
    protected static final Color[] COLORS = {Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange};
    protected ArrayList<PlotSeries> series = new ArrayList<PlotSeries>();
    protected ChartSettings settings = new ChartSettings();
    protected boolean xAxis = true;
    protected boolean yAxis = true;
    protected double xMin, yMin, xScale = 1, yScale = 1;        //data at the frame's lower left, pixels per unit
    protected int left, bottom;
    protected String xLabel = "", yLabel = "", zLabel = "";      //axis titles
    protected ArrayList<CursorModel> cursors = new ArrayList<CursorModel>();
    protected ArrayList<ArrayList<double[]>> points = new ArrayList<ArrayList<double[]>>();

    public AnalysisRun() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                for (CursorModel cursor : cursors) cursor.moveTo(xMin + (e.getX() - left) / xScale, yMin + (bottom - e.getY()) / yScale);
            }
        });
    }

    /** A press on the plot moves the cursor there. */
    public void addCursor(CursorModel cursor) {
        if (!cursors.contains(cursor)) cursors.add(cursor);
    }

    /** Drops the axis titles and the cursors. */
    public void resetView() {
        xLabel = yLabel = zLabel = "";
        cursors.clear();
    }

    /** Reads the series' points and maps them into the frame. */
    public void fitToData() throws Exception {
        points = new ArrayList<ArrayList<double[]>>();
        for (PlotSeries s : series) points.add(s.getPoints());
        fit(points, MARGIN, MARGIN, getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN);
    }

    public void clearLayers() {
        series.clear();
    }

    // index below 0 appends
    public void addSeries(PlotSeries plotSeries, int index) {
        if (index < 0) series.add(plotSeries);
        else series.add(Math.min(index, series.size()), plotSeries);
    }

    public ChartSettings getSettings() {
        return settings;
    }

    public void refresh() {
        repaint();
    }

    // maps the points into the frame; a basemap gets one scale on both axes, centred
    protected void fit(ArrayList<ArrayList<double[]>> points, int x, int y, int width, int height) {
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (ArrayList<double[]> list : points) {
            for (double[] p : list) {
                x0 = Math.min(x0, p[0]);
                x1 = Math.max(x1, p[0]);
                y0 = Math.min(y0, p[1]);
                y1 = Math.max(y1, p[1]);
            }
        }
        if (x0 > x1) { x0 = 0; x1 = 1; y0 = 0; y1 = 1; }
        if (x1 - x0 <= 0) { x0 -= 0.5; x1 += 0.5; }
        if (y1 - y0 <= 0) { y0 -= 0.5; y1 += 0.5; }
        xScale = width / (x1 - x0);
        yScale = height / (y1 - y0);
        xMin = x0;
        yMin = y0;
        if (settings.layerType == LayerType.Basemap) {
            xScale = yScale = Math.min(xScale, yScale);
            xMin -= (width / xScale - (x1 - x0)) / 2;
            yMin -= (height / yScale - (y1 - y0)) / 2;
        }
        left = x;
        bottom = y + height;
    }

    protected int toX(double x) {
        return left + (int) Math.round((x - xMin) * xScale);
    }

    protected int toY(double y) {
        return bottom - (int) Math.round((y - yMin) * yScale);
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int width = getWidth() - 2 * MARGIN;
            int height = getHeight() - 2 * MARGIN;
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            fitToData();
            g.setColor(Color.black);
            g.drawRect(MARGIN, MARGIN, width, height);
            g.drawString(xLabel, MARGIN + width / 2, bottom + 30);
            g.drawString(yLabel, 2, MARGIN - 10);
            g.drawString(zLabel, MARGIN + width - g.getFontMetrics().stringWidth(zLabel), MARGIN - 10);
            if (xAxis) {
                g.drawString(String.valueOf((float) xMin), MARGIN, bottom + 15);
                String text = String.valueOf((float) (xMin + width / xScale));
                g.drawString(text, MARGIN + width - g.getFontMetrics().stringWidth(text), bottom + 15);
            }
            if (yAxis) {
                g.drawString(String.valueOf((float) yMin), 2, bottom);
                g.drawString(String.valueOf((float) (yMin + height / yScale)), 2, MARGIN + 10);
            }
            g.clipRect(MARGIN, MARGIN, width + 1, height + 1);
            for (int i = 0; i < series.size(); i++) {
                PlotSeries s = series.get(i);
                g.setColor(COLORS[i % COLORS.length]);
                int r = s.pointSize;
                int lastX = 0, lastY = 0;
                double z0 = Double.MAX_VALUE, z1 = -Double.MAX_VALUE;      //colours run from blue at the least z to red
                for (double[] p : points.get(i)) {
                    if (p.length > 2) { z0 = Math.min(z0, p[2]); z1 = Math.max(z1, p[2]); }
                }
                for (int p = 0; p < points.get(i).size(); p++) {
                    int px = toX(points.get(i).get(p)[0]);
                    int py = toY(points.get(i).get(p)[1]);
                    if (points.get(i).get(p).length > 2) {
                        float f = z1 > z0 ? (float) ((points.get(i).get(p)[2] - z0) / (z1 - z0)) : 0f;
                        g.setColor(new Color(f, 0f, 1f - f));
                    }
                    if (s instanceof MarkerStyle) g.drawString(((MarkerStyle) s).getLabel(p), px + r + 2, py - r);
                    if (!s.showPoints && s.marker != MarkerShape.FilledOval) {
                        if (p > 0) g.drawLine(lastX, lastY, px, py);
                    } else if (s.marker == MarkerShape.FilledOval) {
                        if (!(s instanceof MarkerStyle) || ((MarkerStyle) s).filled) g.fillOval(px - r, py - r, 2 * r, 2 * r);
                        else g.drawOval(px - r, py - r, 2 * r, 2 * r);
                    } else if (s.marker == MarkerShape.X) {
                        g.drawLine(px - r, py - r, px + r, py + r);
                        g.drawLine(px - r, py + r, px + r, py - r);
                    } else {
                        g.drawLine(px - r, py, px + r, py);
                        g.drawLine(px, py - r, px, py + r);
                    }
                    lastX = px;
                    lastY = py;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
