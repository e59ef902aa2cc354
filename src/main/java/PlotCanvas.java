/*
 * render clears the image to white, sorts the plot items by order, and paints each item's traces
 * as vertical gray bands, with trace position across and time down. Axes holds the requested
 * ranges and, after render, the ranges used. With type 0 the ranges come from the data of the item
 * being drawn, so when several items are drawn, the last item with data sets the values left in
 * the axes. Amplitude maps to gray through a peak equal to the largest absolute sample times the
 * item's clip.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * An off-screen plot of traces as gray columns: time down, traces across; axes fixed or taken from the data.
 */
public class PlotCanvas {
    public Axes axes = new Axes();
    public Plot plot;

    public PlotCanvas(int width, int height) {
        plot = new Plot(width, height);
    }

    /** The ranges across (traces) and down (time); type 0 takes a range from the data, else low to high. */
    public static class Axes {
        protected int xType, yType;
        protected double xLow, xHigh, yLow, yHigh;
        /**
         * These ranges are set by render, not by the setters, and stay 0 until render draws an
         * item with data.
         */
        protected double xStart, xEnd, yStart, yEnd;

        public void setHorizontal(int type, double low, double high) {
            xType = type;
            xLow = low;
            xHigh = high;
        }

        public void setVertical(int type, double low, double high) {
            yType = type;
            yLow = low;
            yHigh = high;
        }

        public double getXStart() {
            return xStart;
        }

        public double getXEnd() {
            return xEnd;
        }

        public double getYStart() {
            return yStart;
        }

        public double getYEnd() {
            return yEnd;
        }
    }

    /** The image of the plot and the items drawn on it. */
    public static class Plot {
        protected BufferedImage image;
        protected ArrayList<PlotItem> items = new ArrayList<PlotItem>();

        public Plot(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }

        public ArrayList<PlotItem> getItems() {
            return items;
        }

        public BufferedImage getImage() {
            return image;
        }
    }

    /** Draws the items in order on a white image; the axes end up with the ranges drawn. */
    public void render() throws Exception {
        BufferedImage image = plot.getImage();
        int width = image.getWidth(), height = image.getHeight();
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // List.sort is stable, so items with equal order keep the order in which they were added.
        plot.getItems().sort((a, b) -> Integer.compare(a.order, b.order));
        for (PlotItem item : plot.getItems()) {
            DataSet data = item.spec.data;
            if (data == null || data.size() == 0) continue;
            double[] place = new double[data.size()];
            // With trace header spacing each trace sits at its header value; otherwise, or when
            // the lookup gives a negative index, trace i sits at i.
            int header = item.spec.spacing == SpacingMode.TraceHeader ? data.getColumns().indexOf(item.spec.table, item.spec.column) : -1;
            Axis across = new Axis(), down = new Axis(), amplitude = new Axis();
            for (int i = 0; i < data.size(); i++) {
                Series trace = data.get(i);
                place[i] = header >= 0 ? trace.getRow().getDouble(header) : i;
                across.include(place[i]);
                down.include(0);
                // A trace lasts its sample count times its step, so the down range runs from 0 to
                // the longest trace.
                down.include(trace.getBuffer().size() * trace.getBuffer().getStep());
                for (float v : trace.getBuffer().values) amplitude.include(Math.abs(v));
            }
            // Half a unit is added on each side so the end traces are not cut by the edge; for
            // example, places 0 to 9 give a range of -0.5 to 9.5.
            axes.xStart = axes.xType == 0 ? across.getMinimum() - 0.5 : axes.xLow;
            axes.xEnd = axes.xType == 0 ? across.getMaximum() + 0.5 : axes.xHigh;
            axes.yStart = axes.yType == 0 ? down.getMinimum() : axes.yLow;
            axes.yEnd = axes.yType == 0 ? down.getMaximum() : axes.yHigh;
            // With clip 0.5 and a largest amplitude of 8, samples at or beyond 4 in size saturate;
            // the 1e-30 floor avoids a division by zero on all-zero data.
            double peak = Math.max(amplitude.getMaximum() * item.spec.clip, 1e-30);
            // Band width in pixels, for example a width of 500 over -0.5 to 9.5 gives 500 / 11 =
            // 45.
            int band = Math.max(1, (int) (width / ((axes.xEnd - axes.xStart) + 1)));
            for (int i = 0; i < data.size(); i++) {
                Buffer samples = data.get(i).getBuffer();
                int x = (int) ((place[i] - axes.xStart) / (axes.xEnd - axes.xStart) * width);
                for (int y = 0; y < height; y++) {
                    // Row y maps linearly to a time between yStart and yEnd, then to a sample
                    // index by dividing by the step; rows outside the trace stay white.
                    int s = (int) ((axes.yStart + (axes.yEnd - axes.yStart) * y / height) / samples.getStep());
                    if (s < 0 || s >= samples.size()) continue;
                    // A sample at +peak gives gray 0 (black), one at -peak gives 255 (white), and
                    // zero gives 127.
                    int gray = (int) (127.5 - 127.5 * Math.max(-1, Math.min(1, samples.values[s] / peak)));
                    // The band covers x - band/2 to x + band/2 inclusive, clipped to the image.
                    for (int b = x - band / 2; b <= x + band / 2; b++) {
                        if (b >= 0 && b < width) image.setRGB(b, y, new Color(gray, gray, gray).getRGB());
                    }
                }
            }
        }
    }
}
