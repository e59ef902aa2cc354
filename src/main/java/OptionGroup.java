import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Titled group of radio buttons, one per option; tells its Notifier listeners when the user picks another.
 */
public class OptionGroup extends BasePanel {

    protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
    protected Notifier notifier = new Notifier();

    public OptionGroup(Orientation orientation, String title, String... options) {
        super(orientation, 0, title);
        ButtonGroup group = new ButtonGroup();
        for (String option : options) {
            JRadioButton button = new JRadioButton(option);
            button.addActionListener(e -> notifier.notifyListeners(this, null));
            group.add(button);
            buttons.add(button);
            addComponent(button, 0);
        }
        if (!buttons.isEmpty()) {
            buttons.get(0).setSelected(true);
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** Index of the selected option, from 0; -1 if none. */
    public int getSelection() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) return i;
        }
        return -1;
    }

    /** Selects the option without notifying. */
    public void setSelectedIndex(int index) {
        buttons.get(index).setSelected(true);
    }
}
