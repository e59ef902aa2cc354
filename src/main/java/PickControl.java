import javax.swing.JPanel;

/**
 * The pick view of the LWRS widget's left panel; the widget calls nothing on it.
 */
public class PickControl extends JPanel {
}
