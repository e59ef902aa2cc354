/*
 * A button that, when the mouse is pressed on it, lists the column names of its category from the
 * data source in a popup menu. Choosing an item passes the item's text and this button to an
 * ActionHandler that is held only weakly. If the category has no columns, an error dialog is shown
 * instead of the menu.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PopupButton extends JButton implements ActionListener, MouseListener {
    /**
     * A weak reference, so the button does not keep the controller alive; once the controller is
     * collected, selections are dropped silently.
     */
    protected WeakReference<ActionHandler> listener;

    /**
     * Creates a new instance of PopupButton
     */
    public PopupButton(String category, String group, ActionHandler controller) {
        try {
            this.category = category;

            // The group becomes the visible label, while the category is kept only for the column
            // lookup.
            this.setText(group);

            // The button listens to its own mouse events; the menu opens on press, not on click.
            this.addMouseListener(this);

            this.listener = new WeakReference<ActionHandler>(controller);
        }
        catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    /**
     * event handler for action events
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Only MenuItem sources are handled; any other action event is ignored.
            if (event.getSource() instanceof MenuItem) {
                final MenuItem item = (MenuItem)event.getSource();

                final ActionHandler listener = this.listener.get();

                try {
                    // The reference returns null after the controller has been collected.
                    if (listener != null)
                        listener.itemSelected(this, item.text);
                } catch (final Exception exception) {
                    throw exception;
                }
            }
        } catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mouseEntered(MouseEvent event) {}

    @Override
    public void mouseExited(MouseEvent event) {}

    /**
     * shows the popup menu when the mouse is pressed
     */
    protected void showPopup(MouseEvent event) {
        final int f = Config.flag;

        try {
            JPopupMenu popupMenu;
            MenuItem menuItem;

            // A new menu is built on every press, so it always reflects the current column list.
            popupMenu = new JPopupMenu();

            ArrayList<String> data;

            data = AppContext.getInstance().getDataSource().getColumnNames(this.category);

            // An empty list shows an error dialog with emptyMessage and no menu.
            if (data.size() < 1) {
                JOptionPane.showMessageDialog(null, emptyMessage, "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            for (String menuText : data) {
                // Each item reports back to this button's actionPerformed, which forwards the
                // item's text.
                menuItem = new MenuItem(this, menuText);
                menuItem.addActionListener(this);

                popupMenu.add(menuItem);

                if (f != 0)
                    break;
            }

            // The menu opens at the press point, in the pressed component's coordinates.
            popupMenu.show(event.getComponent(), event.getX(), event.getY());
            popupMenu.setVisible(true);
        }
        catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        try {
            showPopup(event);
        }
        catch (final Exception exception) {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {}

    protected String category;
    private static final String emptyMessage;
    static {
        // A single entry goes through the same position-based XOR as elsewhere, with masks cycling
        // every five characters.
        String[] messages = { "" };

        // decode messages in place

        for (int index = 0; index < messages.length; index++) {
            final char[] decoded = messages[index].toCharArray();

            for (int k = 0; k < decoded.length; k++) {
                int mask;

                switch (k % 5) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    default:
                        mask = 23;
                        break;
                }

                decoded[k] = (char) (decoded[k] ^ mask);
            }

            // set the message

            messages[index] = new String(decoded).intern();
        }
        emptyMessage = messages[0];
    }
}
