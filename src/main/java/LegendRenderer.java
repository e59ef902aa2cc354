/*
 * Paints a white image with a vertical axis on its right edge and five ticks. Each tick is
 * labelled with a value evenly spaced between start and end, rounded to a whole number.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the vertical scale beside a plot: ticks and values from start (top) to end (bottom).
 */
public class LegendRenderer {
    public BufferedImage render(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawLine(width - 1, 0, width - 1, height);
        for (int i = 0; i <= 4; i++) {
            // Example: height 200 gives ticks at 0, 50, 100, 150 and 199; the last is pulled in
            // from 200 so it stays inside the image.
            int y = Math.min(i * height / 4, height - 1);
            g.drawLine(width - 6, y, width - 1, y);
            String text = String.valueOf(Math.round(start + (end - start) * i / 4));
            // Labels end 8 pixels left of the axis and are clamped at 0. The baseline is at least
            // 12, so the top label is not cut off.
            g.drawString(text, Math.max(0, width - 8 - g.getFontMetrics().stringWidth(text)), Math.max(y + 4, 12));
        }
        g.dispose();
        return image;
    }
}
