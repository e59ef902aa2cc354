/*
 * Draws a white image with a baseline along the bottom row and five ticks at quarter steps, each
 * labelled with its value from start to end rounded to a whole number.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a horizontal axis with ticks and values from start to end.
 */
public class AxisRenderer {
    public BufferedImage render(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawLine(0, height - 1, width, height - 1);
        for (int i = 0; i <= 4; i++) {
            // For width 200, ticks fall at x 0, 50, 100, 150 and 199; the last is pulled in so it
            // stays inside the image.
            int x = Math.min(i * width / 4, width - 1);
            g.drawLine(x, height - 6, x, height - 1);
            String text = String.valueOf(Math.round(start + (end - start) * i / 4));
            // Each label is centred on its tick, then clamped so it starts at 0 or later and ends
            // within the width.
            g.drawString(text, Math.max(0, Math.min(x - g.getFontMetrics().stringWidth(text) / 2, width - g.getFontMetrics().stringWidth(text))), height - 10);
        }
        g.dispose();
        return image;
    }
}
