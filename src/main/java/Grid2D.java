/*
 * Holds values as values[column][row], with column i centred at x = i and row j at y = offset + j
 * * step. It reports its extent and value range to chart axes and paints each value as a rectangle
 * coloured by the chart's colour scale.
 */
import java.awt.Graphics2D;

/**
 * Values over profile points (columns) and axis steps (rows from offset by step); drawn as coloured cells on a chart.
 */
public class Grid2D implements MapLayer {
	protected float[][] values;
	protected double offset = 0;
	protected double step = 1;

	public Grid2D(int width, int height) {
		values = new float[width][height];
	}

	public void set(int column, int row, float value) {
		values[column][row] = value;
	}

	public float get(int column, int row) {
		return values[column][row];
	}

	/** The axis value of row 0 and the step between rows. */
	public void setAxis(double offset, double step) {
		this.offset = offset;
		this.step = step;
	}

	public boolean isHidden(int dataNumber) {
		return false;
	}

	public int kindOf(int dataNumber) {
		return 0;
	}

	public void extendValues(Axis axis, int dataNumber) {
		for (float[] column : values) {
			// Every cell widens the value axis that the colour scale spans.
			for (float value : column) axis.include(value);
		}
	}

	public void extendBounds(Axis xAxis, Axis yAxis, int dataNumber) {
		// The ±0.5 margins cover whole cells: three columns and two rows with offset 10 and step 5
		// span x from -0.5 to 2.5 and y from 7.5 to 17.5.
		if (values.length == 0 || values[0].length == 0) return;
		xAxis.include(-0.5);
		xAxis.include(values.length - 0.5);
		yAxis.include(offset - step / 2);
		yAxis.include(offset + (values[0].length - 0.5) * step);
	}

	public void draw(DrawContext dc, int dataNumber) {
		try {
			Graphics2D g = dc.graphics;
			PixelTransform t = dc.transform;
			for (int i = 0; i < values.length; i++) {
				// Rounding outward with floor and ceil makes neighbouring cells overlap by up to a
				// pixel, so no gaps show.
				int x1 = (int) Math.floor(t.getScaleX() * (i - 0.5) + t.getOffsetX());
				int x2 = (int) Math.ceil(t.getScaleX() * (i + 0.5) + t.getOffsetX());
				for (int j = 0; j < values[i].length; j++) {
					double y1 = t.getScaleY() * (offset + (j - 0.5) * step) + t.getOffsetY();
					double y2 = t.getScaleY() * (offset + (j + 0.5) * step) + t.getOffsetY();
					g.setColor(dc.colorScale.colorOf(values[i][j]));
					// min and abs keep the height positive when the y scale is negative, as with
					// an axis growing upward.
					g.fillRect(x1, (int) Math.floor(Math.min(y1, y2)), x2 - x1, (int) Math.ceil(Math.abs(y2 - y1)));
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
