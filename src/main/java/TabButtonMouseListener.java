/*
 * Turns border painting on when the mouse enters a button and off when it leaves, so only the
 * hovered button shows its border.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Shows a tab button's border while the mouse is over it.
 */
public class TabButtonMouseListener extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        // Other components are ignored, so the listener can be added to any component.
        if (e.getComponent() instanceof AbstractButton) {
            ((AbstractButton) e.getComponent()).setBorderPainted(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getComponent() instanceof AbstractButton) {
            ((AbstractButton) e.getComponent()).setBorderPainted(false);
        }
    }
}
