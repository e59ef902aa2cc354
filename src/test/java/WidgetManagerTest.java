/*
 * Opens widgets by class name in a WindowManager and checks that a known class becomes one
 * resizable frame with the given title, while an unknown name adds no frame.
 */
import static org.junit.Assert.*;

import javax.swing.JInternalFrame;
import javax.swing.JTree;

import org.junit.Test;

public class WidgetManagerTest {

    @Test
    public void opensWidgetByClassName() {
        WindowManager desktop = new WindowManager();
        WidgetManager manager = new WidgetManager(desktop);
        manager.openWidget(JTree.class.getName(), "title", "name", true);
        // No class is named "NoSuchWidget", so this call adds nothing and the count stays at one.
        manager.openWidget("NoSuchWidget", "title", "name", true);
        JInternalFrame[] frames = desktop.getAllFrames();
        assertEquals(1, frames.length);
        assertEquals("title", frames[0].getTitle());
        assertTrue(frames[0].isResizable());
        assertTrue(frames[0].getContentPane().getComponent(0) instanceof JTree);
    }
}
