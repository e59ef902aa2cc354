/*
 * Checks that a basemap plot uses the same scale on x and y and centres the shorter axis.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AnalysisRunTest {

    @Test
    public void aBasemapDrawsWithOneScaleOnBothAxesCentred() throws Exception {
        ArrayDataTable table = new ArrayDataTable();
        table.addColumn("x", DataType.Double);
        table.addColumn("y", DataType.Double);
        // Row 0 is left unset and row 1 gets x 100, y 10; the asserts find these two points at
        // pixels (40,150) and (240,130).
        table.addRow();
        table.setDouble(table.addRow(), 0, 100);
        table.setDouble(1, 1, 10);
        PlotSeries series = new PlotSeries();
        series.setData(table);
        series.setXColumn("x");
        series.setYColumn("y");
        series.showPoints = true;
        AnalysisRun run = new AnalysisRun();
        run.addSeries(series, -9999);
        run.getSettings().setLayerType(LayerType.Basemap);
        run.setSize(280, 280);
        BufferedImage image = new BufferedImage(280, 280, BufferedImage.TYPE_INT_RGB);
        run.paint(image.getGraphics());
        // 2 pixels a unit on both axes, the 10 units of y centred in the 200-pixel frame
        assertEquals(Color.blue.getRGB(), image.getRGB(40, 150));
        // x from 0 to 100 spans pixels 40 to 240, and y 5 sits at the frame centre, 140. So y 10
        // lies 10 pixels above it, at 130.
        assertEquals(Color.blue.getRGB(), image.getRGB(240, 130));
    }
}
