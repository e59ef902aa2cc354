import javax.swing.JPanel;

/**
 * Panel showing a preview of a settings store.
 */
public class PreviewPanel extends JPanel {
    protected ConfigStore store;

    public PreviewPanel(ConfigStore store) {
        this.store = store;
    }
}
