import javax.swing.JComboBox;

/**
 * Chooses what the shown gathers are sorted by (shot, receiver or bin) and tells its listeners.
 */
public class ShotTypeSelector extends JComboBox<ShotType> {
    protected Notifier notifier = new Notifier();

    public ShotTypeSelector() {
        super(ShotType.values());
        addActionListener(e -> notifier.notifyListeners(this, null));
    }

    public ShotType getShotType() {
        return (ShotType) getSelectedItem();
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
