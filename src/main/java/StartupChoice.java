import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The first screen: a modal dialog with a button per startup action.
 * Mode 1 asks the user; mode 2 takes the action named by the argument.
 */
public class StartupChoice extends JDialog implements ActionListener {
    public static boolean debugMode;            //obfuscator loop flag, stays false

    public StartupAction action = StartupAction.Cancel;

    public StartupChoice(String actionName, int mode) {
        super((java.awt.Window) null);          // no shared owner frame, which would outlive a cancelled file chooser
        try {
            if (mode == 2) {
                action = StartupAction.valueOf(actionName);
                return;
            }
            getContentPane().setLayout(new GridLayout(0, 1, 4, 4));
            for (StartupAction choice : StartupAction.values()) {
                JButton button = new JButton(choice.name());
                button.setActionCommand(choice.name());
                button.addActionListener(this);
                getContentPane().add(button);
            }
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action = StartupAction.valueOf(e.getActionCommand());
        dispose();
    }
}
