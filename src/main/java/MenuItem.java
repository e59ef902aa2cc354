import javax.swing.JMenuItem;

/**
 * An item of a PopupButton's menu, showing its text.
 */
public class MenuItem extends JMenuItem {
    protected final PopupButton owner;
    public final String text;

    public MenuItem(PopupButton owner, String text) {
        super(text);
        this.owner = owner;
        this.text = text;
    }
}
