/*
 * Supplies a window menu whose entries are rebuilt each time it opens: an arrange item, a cascade
 * item and one entry for every internal frame the window manager holds. Opening the menu clears
 * and refills it, and closing it removes all entries again, so the list always matches the frames
 * at the moment the menu is shown. A single action listener dispatches the two layout commands to
 * the window manager and, for a frame entry, brings that frame to the front and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener {
    /**
     * Source of the frame list and performer of the arrange and cascade commands.
     */
    private WindowManager windowManager;
    /**
     * Created once and reused on every rebuild, so their listeners are added only once.
     */
    private JMenuItem arrangeItem;
    private JMenuItem cascadeItem;

    private static final String[] strings;
    // XOR-decodes the obfuscated string table
    static {
        // Same slot-filling scheme again, here with three slots filled by states -1, 0 and 1.
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;

        String chunk = "";
        int nextState = -1;

        decode:
        while (true) {
            int state = nextState;
            char[] chars = chunk.toCharArray();
            int len = chars.length;

            int pos = 0;
            int end = len;
            char[] buf = chars;
            boolean hasMore = len > 1;

            while (true) {
                if (!hasMore) {
                    char[] work = buf;
                    int idx = pos;
                    while (idx < end) {
                        char ch = work[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0: mask = 0x2D; break;
                            case 1: mask = 0x75; break;
                            case 2: mask = 0x77; break;
                            case 3: mask = 0x0D; break;
                            default: mask = 0x57; break;
                        }
                        work[idx] = (char) (ch ^ mask);
                        pos = pos + 1;
                        if (end != 0) {
                            break;
                        }
                        work = buf;
                        idx = end;
                    }
                    hasMore = true;
                    continue;
                }
                if (end <= pos) {
                    String str = new String(buf).intern();

                    switch (state) {
                        case 0:
                            target[slot] = str;
                            target = decoded;
                            slot = 2;
                            chunk = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = str;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = str;
                            target = decoded;
                            slot = 1;
                            chunk = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                hasMore = false;
            }
        }
    }

    /**
     * The two command items get their labels and listener here but are added to the menu only when
     * it is opened.
     */
    public WindowMenu(WindowManager manager) {
        arrangeItem = new JMenuItem(strings[1]);
        cascadeItem = new JMenuItem(strings[2]);
        try {
            windowManager = manager;
            setText(strings[0]);
            arrangeItem.addActionListener(this);
            cascadeItem.addActionListener(this);
            addMenuListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void menuCanceled(MenuEvent e) {

    }

    @Override
    public void menuDeselected(MenuEvent e) {
        removeAll();
    }

    @Override
    public void menuSelected(MenuEvent e) {
        try {
            rebuildWindowList();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == arrangeItem) {
                windowManager.arrange();
                return;
            }

            if (event.getSource() == cascadeItem) {
                windowManager.cascade();
                return;
            }

            if (event.getSource() instanceof WindowMenuItem) {
                WindowMenuItem item = (WindowMenuItem) event.getSource();
                WindowMenuItem.frameOf(item).moveToFront();
                // Selecting a frame can throw if the selection is vetoed; that exception is caught
                // below and logged.
                WindowMenuItem.frameOf(item).setSelected(true);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Clears the menu, re-adds the command items, then adds a separator and one entry per frame,
     * so with three frames the menu holds two commands, a separator and three frame entries.
     */
    private void rebuildWindowList() {
        boolean flipped = WindowManager.flipped;
        try {
            removeAll();
            JInternalFrame[] frames = windowManager.getAllFrames();

            try {
                add(arrangeItem);
                add(cascadeItem);

                // The separator appears only when frame entries follow it.
                if (frames.length > 0) addSeparator();
            } catch (Exception e) {
                throw e;
            }

            try {
                // Arranging or cascading is offered only when at least one frame exists.
                arrangeItem.setEnabled(frames.length > 0);
                cascadeItem.setEnabled (frames.length > 0);
            } catch (Exception e) {
                throw e;
            }

            int nn = 0;
            while (nn < frames.length) {
                WindowMenuItem frameItem = new WindowMenuItem(this, frames[nn]);
                // Only the entry for the first frame in the manager's array is shown checked.
                frameItem.setState(nn == 0);
                frameItem.addActionListener(this);
                add(frameItem);
                ++nn;
                if (flipped) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
