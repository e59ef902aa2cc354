import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Compass of an AnglePanel: the sector of the heading and its half-width, and the opposite sector when that is on.
 */
public class AngleView extends JComponent {
    protected final AnglePanel owner;
    public Color backgroundColor = Color.white;
    public double heading;          //degrees, clockwise from north
    public double elevation = 45;   //half-width of the sector, degrees
    public boolean flagged;         //the opposite sector is drawn too

    public AngleView(AnglePanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            int size = Math.min(getWidth(), getHeight()) - 4;
            int x = (getWidth() - size) / 2;
            int y = (getHeight() - size) / 2;
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.lightGray);
            g.fillOval(x, y, size, size);
            g.setColor(Color.blue);
            // Graphics angles run counter-clockwise from east
            int start = (int) Math.round(90 - heading - elevation);
            int extent = (int) Math.round(2 * elevation);
            g.fillArc(x, y, size, size, start, extent);
            if (flagged) g.fillArc(x, y, size, size, start + 180, extent);
            g.setColor(Color.black);
            g.drawOval(x, y, size, size);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
