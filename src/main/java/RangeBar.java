/*
 * Draws a grey track across the middle third of the component and, while the editor is active, the
 * editor's min..max shaded blue over it. Values map to pixels linearly across the editor's limits.
 * A press picks the nearer end. Each drag clamps the pointer's value into the limits, moves that
 * end without crossing the other, repaints and calls updateFields. A release calls notifyOwner,
 * and nothing reacts while the editor is inactive.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Bar over the limits of a RangeEditor with its range shaded; while it is active, dragging moves the nearer end.
 */
public class RangeBar extends JComponent {
    protected final RangeListener listener;
    protected RangeEditor editor = new RangeEditor();
    /**
     * Which end the current drag moves; set again on each press.
     */
    protected boolean dragMin;

    public RangeBar(RangeListener listener) {
        this.listener = listener;
        setPreferredSize(new Dimension(200, 40));
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!editor.isActive()) return;
                double v = toValue(e.getX());
                // The comparison is strict, so a press exactly halfway between the ends, or on a
                // range whose min equals its max, drags the max end.
                dragMin = Math.abs(v - editor.getMin()) < Math.abs(v - editor.getMax());
                // Run at once so that a click alone, without any drag, already moves the chosen
                // end.
                mouseDragged(e);
            }

            public void mouseDragged(MouseEvent e) {
                try {
                    if (!editor.isActive()) return;
                    double v = Math.max(editor.getLower(), Math.min(editor.getUpper(), toValue(e.getX())));
                    // The moved end stops at the other one, so min never rises above max.
                    if (dragMin) editor.setRange(Math.min(v, editor.getMax()), editor.getMax());
                    else editor.setRange(editor.getMin(), Math.max(v, editor.getMin()));
                    repaint();
                    RangeBar.this.listener.updateFields(RangeBar.this);
                } catch (Exception ex) {
                    ErrorLog.log(ex);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (editor.isActive()) RangeBar.this.listener.notifyOwner(RangeBar.this);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public RangeEditor getRangeEditor() {
        return editor;
    }

    protected double toValue(int px) {
        // Linear from pixel 0 to the last pixel: with limits 0..100 on a bar 201 pixels wide,
        // pixel 100 gives 100 * 100 / 200 = 50. Math.max(1, ...) keeps a width of 0 or 1 from
        // dividing by zero.
        return editor.getLower() + (editor.getUpper() - editor.getLower()) * px / Math.max(1, getWidth() - 1);
    }

    protected int toPixel(double v) {
        double span = editor.getUpper() - editor.getLower();
        // The inverse of toValue; when the limits are equal, every value lands on pixel 0.
        return span == 0 ? 0 : (int) Math.round((v - editor.getLower()) / span * (getWidth() - 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.lightGray);
        g.fillRect(0, getHeight() / 3, getWidth(), getHeight() / 3);
        if (!editor.isActive()) return;
        int a = toPixel(editor.getMin());
        int b = toPixel(editor.getMax());
        g.setColor(Color.blue);
        // Drawn at least one pixel wide, so a range whose min equals its max still shows.
        g.fillRect(a, getHeight() / 3, Math.max(1, b - a), getHeight() / 3);
    }
}
