/*
 * In mode 1 the StartupChoice constructor does not return until its dialog closes, so a Swing
 * Timer started beforehand polls the open windows, finds the showing dialog and clicks its Merge
 * button; afterwards the action is set and the dialog is disposed. In mode 2 the action is taken
 * by name, falling back to Cancel for an unknown name.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

public class StartupChoiceTest {

    @Test(timeout = 20000)
    public void pressedButtonSetsAction() {
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof StartupChoice && w.isShowing()) {
                    // Every content pane component is cast to AbstractButton, so the dialog must
                    // hold only buttons there.
                    for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                        if (((AbstractButton) c).getText().equals("Merge")) ((AbstractButton) c).doClick();
                    }
                }
            }
        });
        timer.start();
        StartupChoice choice = new StartupChoice(null, 1);
        // Stopping the timer keeps it from firing into later tests.
        timer.stop();
        assertEquals(StartupAction.Merge, choice.action);
        assertFalse(choice.isDisplayable());
    }

    @Test
    public void modeTwoTakesNamedActionOrCancels() {
        assertEquals(StartupAction.ImportGLI, new StartupChoice("ImportGLI", 2).action);
        assertEquals(StartupAction.Cancel, new StartupChoice("NoSuchAction", 2).action);
    }
}
