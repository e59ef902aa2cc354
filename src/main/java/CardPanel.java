import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Views shown one at a time, each chosen by its tab.
 */
public class CardPanel extends JTabbedPane {
	public void addView(ViewKind kind, JComponent view, String title) {
		addTab(title, view);
	}
}
