import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Label showing the title of the tab whose header holds it.
 */
public class TabTitleLabel extends JLabel {
    protected TabHeaderPanel header;
    protected JTabbedPane pane;

    public TabTitleLabel(TabHeaderPanel header, JTabbedPane pane) {
        this.header = header;
        this.pane = pane;
    }

    @Override
    public String getText() {
        if (pane == null) return "";
        int index = pane.indexOfTabComponent(header);
        return index < 0 ? "" : pane.getTitleAt(index);
    }
}
