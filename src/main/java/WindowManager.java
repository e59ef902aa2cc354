import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop holding the widget windows; tiles or cascades them.
 */
public class WindowManager extends JDesktopPane {
    public static boolean flipped;              //obfuscator loop flag, stays false

    /** Tiles the open windows in a grid filling the desktop. */
    public void arrange() {
        JInternalFrame[] frames = getAllFrames();
        if (frames.length == 0) {
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(frames.length));
        int rows = (frames.length + cols - 1) / cols;
        int w = getWidth() / cols;
        int h = getHeight() / rows;
        for (int i = 0; i < frames.length; i++) {
            frames[i].setBounds((i % cols) * w, (i / cols) * h, w, h);
        }
    }

    /** Stacks the open windows, each shifted down and right of the one before. */
    public void cascade() {
        JInternalFrame[] frames = getAllFrames();
        int step = 25;
        int w = getWidth() * 2 / 3;
        int h = getHeight() * 2 / 3;
        for (int i = 0; i < frames.length; i++) {
            frames[frames.length - 1 - i].setBounds(i * step, i * step, w, h);
            frames[frames.length - 1 - i].moveToFront();
        }
    }
}
