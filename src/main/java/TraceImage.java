/*
 * Holds a column-major grid of floats and, on each paint, renders it into an image with one pixel
 * per cell and stretches that over the component. It then draws a red dot at the centre of each
 * marked cell; toCell maps a pixel back to the cell under it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Draws columns of samples (traces, or any grid) as a gray image scaled to the component, with marked cells.
 */
public class TraceImage extends JComponent {
	protected float[][] columns;
	public ArrayList<Point> marks = new ArrayList<>();

	public TraceImage() {
		setPreferredSize(new Dimension(400, 300));
	}

	public void setData(float[][] data) {
		columns = data;
		repaint();
	}

	/** The column and row under a pixel. */
	public Point toCell(int x, int y) {
		return new Point(x * columns.length / getWidth(), y * columns[0].length / getHeight());
	}

	public BufferedImage render() {
		// Scaling by the largest absolute value maps +max to black (0), 0 to gray 127 and -max to
		// white (255). The tiny start keeps an all-zero grid from dividing by zero.
		float max = 1e-30f;
		for (float[] column : columns)
			for (float value : column) max = Math.max(max, Math.abs(value));
		BufferedImage image = new BufferedImage(columns.length, columns[0].length, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < columns.length; i++) {
			for (int j = 0; j < columns[i].length; j++) {
				int gray = (int) (127.5 - 127.5 * columns[i][j] / max);
				image.setRGB(i, j, new Color(gray, gray, gray).getRGB());
			}
		}
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			if (columns == null || columns.length == 0 || columns[0].length == 0) return;
			g.drawImage(render(), 0, 0, getWidth(), getHeight(), null);
			g.setColor(Color.red);
			for (Point mark : marks) {
				// This is the cell centre less the dot's radius: with 10 columns on a 200-pixel
				// width, column 4 lands at 9*200/20 - 3 = 87.
				g.fillOval((2 * mark.x + 1) * getWidth() / (2 * columns.length) - 3,
						(2 * mark.y + 1) * getHeight() / (2 * columns[0].length) - 3, 6, 6);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
