/*
 * Drives each import action through Launcher from start to finish. A Swing timer polls the open
 * windows every 100 ms and plays the user: it fills the file chooser, names the project and steps
 * the wizard. Meanwhile the action itself runs on the Swing thread through invokeAndWait. Once the
 * main window shows, the test checks the project folder in the work directory for its trace file
 * and a header table of three rows. It then reads the settings back so each test can check their
 * concrete class.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherImportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the action on the Swing thread as the program does; a timer plays the user in the wizard:
     *  names the project, adds the trace file in the file dialog, Next to Finish. Returns the project's settings. */
    SurveySettings importProject(String action) throws Exception {
        File work = tmp.newFolder("work");
        System.setProperty(AppContext.WORK_DIR_PROPERTY, work.getPath());
        File input = new File(DataFileTest.write(tmp.newFile("line.sgy"), 3));
        // Each tick runs on the Swing thread. A showing file chooser takes priority and the tick
        // returns after approving it, so a wizard is only stepped on ticks when no chooser is
        // showing.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    chooser.setSelectedFiles(new File[] {input});
                    chooser.approveSelection();
                    return;
                }
            }
            for (Window w : Window.getWindows()) {
                if (!(w instanceof WizardDialog) || !w.isShowing()) continue;
                WizardDialog wizard = (WizardDialog) w;
                Applicable page = wizard.pages.get(wizard.current).page;
                if (page instanceof TracePage) ((TracePage) page).nameField.setText("p1");
                // On the list page with no files yet, the add button is clicked through
                // invokeLater, so this tick returns before the click opens the chooser; a later
                // tick then fills it.
                if (page instanceof ListSummaryPanel && ((ListSummaryPanel) page).listPicker.getItems().isEmpty()) {
                    SwingUtilities.invokeLater(((ListSummaryPanel) page).listPicker.addButton::doClick);
                } else {
                    (wizard.current < wizard.pages.size() - 1 ? wizard.nextButton : wizard.finishButton).doClick();
                }
            }
        });
        timer.start();
        JFrame[] frame = new JFrame[1];
        // The timer is started first because invokeAndWait does not return until launch returns;
        // it is stopped right after so it cannot act on windows opened later.
        SwingUtilities.invokeAndWait(() -> frame[0] = Launcher.launch(action, 2, new String[0]));
        timer.stop();
        assertTrue(frame[0] instanceof MainWindow);
        assertTrue(frame[0].isShowing());
        assertEquals("p1", frame[0].getTitle());
        frame[0].dispose();
        String project = new File(work, "p1").getPath();
        // Three rows are expected because the input file was written with three traces.
        assertTrue(new File(project, ProjectLoader.TRACES).isFile());
        assertEquals(3, ArrayDataTable.load(project, ProjectLoader.HEADERS).getRowCount());
        return ProjectLoader.readSettings("p1");
    }

    @Test(timeout = 60000)
    public void importSegyCreatesAndOpensTheProject() throws Exception {
        assertEquals(SurveySettings.class, importProject("ImportSegy").getClass());
    }

    @Test(timeout = 60000)
    public void importSegyExpCreatesAndOpensTheProject() throws Exception {
        assertEquals(SurveySettings.class, importProject("ImportSegyExp").getClass());
    }

    @Test(timeout = 60000)
    public void importMarine2DCreatesAndOpensTheProject() throws Exception {
        assertEquals(MarineSettings.class, importProject("ImportMarine2D").getClass());
    }
}
