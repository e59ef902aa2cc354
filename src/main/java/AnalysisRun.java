import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Plot area of a chart: a frame with axis value labels and the series and map layers in it; its mouse tools get the
 * mouse events in data units.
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
    protected ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
    protected ArrayList<Integer> dataNumbers = new ArrayList<Integer>();   //the int given with each layer
    protected ArrayList<Tool> tools = new ArrayList<Tool>();
    protected ColorScale colorScale = new ColorScale(0, 1);                   //colour scale over the layers' values
    protected boolean zoomEnabled, panEnabled;                            //wheel zoom, right-button pan
    protected double zoom = 1, shiftX, shiftY;                            //the view over the fitted extent
    protected int panX, panY;

    public AnalysisRun() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                for (CursorModel cursor : cursors) cursor.moveTo(xMin + (e.getX() - left) / xScale, yMin + (bottom - e.getY()) / yScale);
            }
        });
        MouseAdapter toolMouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                tellTools(MouseAction.MousePressed, e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                tellTools(MouseAction.MouseReleased, e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                tellTools(MouseAction.MouseDragged, e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                tellTools(MouseAction.MouseMoved, e);
            }
        };
        addMouseListener(toolMouse);
        addMouseMotionListener(toolMouse);
        addMouseWheelListener(e -> {
            if (!zoomEnabled) return;
            zoom *= e.getWheelRotation() < 0 ? 1.25 : 0.8;
            repaint();
        });
        MouseAdapter pan = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                panX = e.getX();
                panY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!panEnabled || !SwingUtilities.isRightMouseButton(e)) return;
                shiftX -= (e.getX() - panX) / xScale;
                shiftY += (e.getY() - panY) / yScale;
                panX = e.getX();
                panY = e.getY();
                repaint();
            }
        };
        addMouseListener(pan);
        addMouseMotionListener(pan);
    }

    // the tools get the event at its place in data units, then the chart redraws
    protected void tellTools(MouseAction action, MouseEvent e) {
        try {
            if (tools.isEmpty()) return;
            CanvasEvent event = new CanvasEvent(action, e, xMin + (e.getX() - left) / xScale, yMin + (bottom - e.getY()) / yScale);
            for (Tool tool : new ArrayList<Tool>(tools)) tool.onMouseEvent(event);
            repaint();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** The tool gets the chart's mouse events and draws over it; once, however often it is added. */
    public void addPicker(Tool tool) {
        if (!tools.contains(tool)) tools.add(tool);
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

    /** Reads the series' points and the layers' extents and values, and maps them into the frame. */
    public void fitToData() throws Exception {
        points = new ArrayList<ArrayList<double[]>>();
        for (PlotSeries s : series) points.add(s.getPoints());
        Axis xRange = new Axis(), yRange = new Axis(), values = new Axis();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).isHidden(dataNumbers.get(i))) continue;
            layers.get(i).extendBounds(xRange, yRange, dataNumbers.get(i));
            layers.get(i).extendValues(values, dataNumbers.get(i));
        }
        colorScale = values.isSet() ? new ColorScale(values.getMinimum(), values.getMaximum()) : new ColorScale(0, 1);
        colorScale.inverted = settings.palette == PaletteMode.Inverted;
        fit(points, xRange, yRange, MARGIN, MARGIN, getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN);
    }

    /** Drops the series and layers; the tools stay and drop what they hold. */
    public void clearLayers() {
        series.clear();
        layers.clear();
        dataNumbers.clear();
        for (Tool tool : tools) tool.reset();
    }

    // dataNumber: the number a layer gets back on each call; the series are drawn alike for any, in the order added
    public void addSeries(PlotSeries plotSeries, int dataNumber) {
        series.add(plotSeries);
    }

    /** The layer is drawn in its stage and gets dataNumber back on each call (e.g. IdwGridLayer.sampleLimitAlt: its line only). */
    public void addLayer(MapLayer layer, int dataNumber) {
        layers.add(layer);
        dataNumbers.add(dataNumber);
    }

    public ChartSettings getSettings() {
        return settings;
    }

    public void refresh() {
        repaint();
    }

    // maps the points into the frame; a basemap gets one scale on both axes, centred
    // the ranges come with the layers' extents
    protected void fit(ArrayList<ArrayList<double[]>> points, Axis xRange, Axis yRange, int x, int y, int width, int height) {
        for (ArrayList<double[]> list : points) {
            for (double[] p : list) {
                xRange.include(p[0]);
                yRange.include(p[1]);
            }
        }
        double x0 = xRange.getMinimum(), x1 = xRange.getMaximum(), y0 = yRange.getMinimum(), y1 = yRange.getMaximum();
        if (!xRange.isSet() || !yRange.isSet()) { x0 = 0; x1 = 1; y0 = 0; y1 = 1; }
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
        if (zoom != 1 || shiftX != 0 || shiftY != 0) {
            double cx = xMin + width / xScale / 2 + shiftX, cy = yMin + height / yScale / 2 + shiftY;
            xScale *= zoom;
            yScale *= zoom;
            xMin = cx - width / xScale / 2;
            yMin = cy - height / yScale / 2;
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
            DrawContext dc = new DrawContext((Graphics2D) g, colorScale, new PixelTransform(xScale, left - xMin * xScale, -yScale, bottom + yMin * yScale));
            drawLayers(dc, 0);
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
            drawLayers(dc, 1);
            for (Tool tool : tools) tool.draw(dc);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    // the layers of the stage: 0 under the series, 1 over them
    protected void drawLayers(DrawContext dc, int stage) {
        dc.stage = stage;
        for (int i = 0; i < layers.size(); i++) {
            int dataNumber = dataNumbers.get(i);
            if (!layers.get(i).isHidden(dataNumber) && layers.get(i).kindOf(dataNumber) == stage) layers.get(i).draw(dc, dataNumber);
        }
    }
}
