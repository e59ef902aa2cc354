import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Makes icon buttons.
 */
public class ButtonFactory {

    /** Button with the icon and text, added to the panel; the listener receives its clicks. */
    public static JButton create(BasePanel panel, Icons icon, String text, ActionListener listener) {
        JButton button = new JButton(text, icon);
        button.addActionListener(listener);
        panel.addComponent(button, 0);
        return button;
    }
}
