/*
 * Submits a job through AppContext and drives the monitor it opens from the test thread. The job
 * reports progress 5 and the message "reading", then spins until its dirty flag is set, sets its
 * comment and returns false. The test checks the bar and its label, clicks the button in the bar's
 * window, then waits for the error pane and expects its text to be the job's comment.
 */
import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** AppContext.submit: a job's progress and message show in the monitor, its Cancel stops the job, its comment shows. */
public class SubmitTest {

    @Test(timeout = 30000)
    public void monitorShowsProgressCancelStopsJobAndCommentShows() throws Exception {
        // The job returns false only after dirty turns true, so a monitor whose button never sets
        // dirty leaves the job spinning until the timeout.
        StoredItem job = new StoredItem() {
            public boolean accepts(ProgressListener progress) {
                progress.setProgress(5);
                progress.setMessage("reading");
                while (!dirty) Thread.yield();
                comment = "stopped";
                return false;
            }
        };
        AppContext.getInstance().submit(job);
        LauncherTest.on(JProgressBar.class, bar -> {
            assertEquals(5, bar.getValue());
            assertTrue(((JLabel) bar.getParent().getComponent(0)).getText().startsWith("reading"));
            LauncherTest.find(JButton.class, bar.getRootPane()).doClick();
        });
        final String[] shown = new String[1];
        LauncherTest.on(JOptionPane.class, pane -> {
            // A pane of any other type records "" rather than null, so the wait loop still ends
            // but the final equality fails.
            shown[0] = pane.getMessageType() == JOptionPane.ERROR_MESSAGE ? (String) pane.getMessage() : "";
            SwingUtilities.getWindowAncestor(pane).dispose();
        });
        // Waits at most 100 rounds of 50 ms, about five seconds; shown[0] stays null if no pane
        // arrives.
        for (int i = 0; shown[0] == null && i < 100; i++) Thread.sleep(50);
        assertTrue(job.dirty);
        assertEquals("stopped", shown[0]);
    }
}
