/*
 * Shows a desktop with three internal frames, builds the window menu and clicks its items in turn.
 * The first item tiles the frames in a two-by-two grid of half-size cells. The second cascades
 * them at two-thirds size. Clicking a frame's own item selects that frame and brings it to the
 * front of the desktop's frame order.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowMenuTest {

    @Test
    public void itemsArrangeCascadeAndSelect() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WindowManager desktop = new WindowManager();
            JFrame owner = new JFrame();
            owner.setContentPane(desktop);
            owner.setSize(600, 400);
            // The window must be shown so that the desktop gets a real size before w and h are
            // taken.
            owner.setVisible(true);
            for (int i = 0; i < 3; i++) {
                JInternalFrame frame = new JInternalFrame("w" + i, true);
                frame.setBounds(5, 5, 50, 50);
                desktop.add(frame);
                frame.setVisible(true);
            }
            // Half the desktop's width and height; with a 600 by 400 window the exact numbers
            // depend on the frame's insets.
            int w = desktop.getWidth() / 2, h = desktop.getHeight() / 2;
            WindowMenu menu = new WindowMenu(desktop);
            // The items are built when the menu is selected, so they must be built here before
            // they are counted.
            menu.menuSelected(null);
            // Six items with three frames open, item 5 being a frame's own item.
            assertEquals(6, menu.getItemCount());
            menu.getItem(0).doClick();
            JInternalFrame[] frames = desktop.getAllFrames();
            // Tiling fills the grid in getAllFrames order: top-left, top-right, then bottom-left.
            assertEquals(new Rectangle(0, 0, w, h), frames[0].getBounds());
            assertEquals(new Rectangle(w, 0, w, h), frames[1].getBounds());
            assertEquals(new Rectangle(0, h, w, h), frames[2].getBounds());
            menu.getItem(1).doClick();
            // After cascading, frames[2] starts at the origin and frames[0] sits at (50, 50).
            assertEquals(new Rectangle(50, 50, desktop.getWidth() * 2 / 3, desktop.getHeight() * 2 / 3), frames[0].getBounds());
            assertEquals(new Rectangle(0, 0, desktop.getWidth() * 2 / 3, desktop.getHeight() * 2 / 3), frames[2].getBounds());
            WindowMenuItem item = (WindowMenuItem) menu.getItem(5);
            item.doClick();
            assertTrue(WindowMenuItem.frameOf(item).isSelected());
            // The selected frame moves to the front of getAllFrames.
            assertSame(WindowMenuItem.frameOf(item), desktop.getAllFrames()[0]);
            owner.dispose();
        });
    }
}
