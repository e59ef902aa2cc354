/*
 * Checks that FilePanel's browse button in save mode opens a save chooser and reports the chosen
 * path. The Swing timer finds the modal chooser dialog, selects a target and approves it. Because
 * doClick blocks inside the modal loop on the event thread, invokeAndWait returns only after the
 * dialog closes. The panel must then show the absolute path, pass it to its listener and leave the
 * file uncreated.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** In save mode the browse button opens a save dialog; the new file's path is shown and sent to the listener. */
    @Test(timeout = 30000)
    public void browseInSaveModeShowsAndSendsTheNewPath() throws Exception {
        File target = new File(tmp.getRoot(), "out.dat");
        // One-element arrays let the lambdas write results that the test thread reads after
        // invokeAndWait.
        int[] dialogType = {-1};
        // The timer fires on the event thread, which keeps dispatching while the modal dialog is
        // open, so the tick can reach the chooser.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // The dialog is recognised by its first content-pane component being a
                // JFileChooser; other windows are skipped.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    dialogType[0] = chooser.getDialogType();
                    chooser.setSelectedFile(target);
                    chooser.approveSelection();
                    // Returning after the first chooser found keeps one tick from approving more
                    // than one dialog.
                    return;
                }
            }
        });
        Object[] sent = new Object[2];
        FilePanel[] panel = new FilePanel[1];
        // The timer starts before the click, since the click blocks until the dialog closes.
        timer.start();
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new FilePanel(false, 0, null, (sender, arg) -> { sent[0] = sender; sent[1] = arg; });
            panel[0].setSaveMode();
            panel[0].openButton.doClick();
        });
        timer.stop();
        assertEquals(JFileChooser.SAVE_DIALOG, dialogType[0]);
        assertSame(panel[0], sent[0]);
        assertEquals(target.getAbsolutePath(), sent[1]);
        assertEquals(target.getAbsolutePath(), panel[0].getText());
        // Save mode only reports the path; it does not create the file.
        assertFalse(target.exists());
    }
}
