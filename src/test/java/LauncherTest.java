/*
 * Runs each startup action of Launcher on the Swing thread while a separate daemon thread plays
 * the user, finding showing components by type and acting on them. Before each test the work
 * folder is pointed at a fresh temp folder through a system property. Helper methods build
 * projects there directly with ProjectLoader, so actions such as merge and open have projects to
 * list. Each test then checks project names, trace counts read from each project's header table,
 * and the name the app context holds. LayerModelTest reuses the static helpers on and openProject
 * for its own setup and dialog driving.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each startup action run through Launcher, its dialogs driven as a user would. */
public class LauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by launch; tearDown disposes it so the window does not stay open into the next test.
     */
    JFrame frame;
    File work;
    /**
     * tearDown interrupts it, so a script still sleeping inside on gets an InterruptedException,
     * which user prints before the thread ends.
     */
    Thread driver;

    /**
     * Lets a step lambda throw checked exceptions; on wraps them in a RuntimeException when the
     * step runs on the Swing thread.
     */
    interface Step<T> {
        void run(T component) throws Exception;
    }

    /**
     * Lets a user script throw checked exceptions; user prints them instead of failing the test
     * thread.
     */
    interface Script {
        void run() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        work = tmp.newFolder("work");
        System.setProperty(AppContext.WORK_DIR_PROPERTY, work.getPath());
    }

    @After
    public void tearDown() {
        if (frame != null) frame.dispose();
        if (driver != null) driver.interrupt();
    }

    /** Plays the user's steps on a thread of its own. */
    void user(final Script script) {
        driver = new Thread(() -> {
            try {
                script.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread, so a script still waiting for a component does not keep the JVM
        // running.
        driver.setDaemon(true);
        driver.start();
    }

    /** Once the last step ran (or opened a dialog), waits for a showing component of the type and acts on it on the Swing thread. */
    static <T extends Component> void on(Class<T> type, Step<T> step) throws Exception {
        // Tries up to 200 times with a 50 ms sleep between tries, so roughly 10 s plus event
        // handling pass before the AssertionError is thrown on the calling thread.
        for (int i = 0; i < 200; i++) {
            // The empty invokeAndWait returns only after all earlier queued events have run,
            // including the previous step, so the search sees any window that step opened.
            SwingUtilities.invokeAndWait(() -> {});
            for (Window window : Window.getWindows()) {
                final T found = find(type, window);
                if (found != null) {
                    // The step is queued rather than waited on. A click that opens a modal dialog
                    // would not return until that dialog closed, so returning at once lets the
                    // next on call find the dialog.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            step.run(found);
                        } catch (Exception e) {
                            // Thrown on the Swing thread, so it reaches that thread's uncaught
                            // handler, not the test method.
                            throw new RuntimeException(e);
                        }
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    /**
     * A depth-first search that tests each component before its children and returns the first
     * showing match. A match that is not showing is skipped, but its children are still searched.
     */
    static <T extends Component> T find(Class<T> type, Component component) {
        if (type.isInstance(component) && component.isShowing()) return type.cast(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(type, child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Selects the files and approves them as the user's Open click would. The paths need not be
     * trace files; one test passes a text file.
     */
    static void choose(JFileChooser chooser, String... paths) {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) files[i] = new File(paths[i]);
        chooser.setSelectedFiles(files);
        chooser.approveSelection();
    }

    /** A project of the work folder made from one input file. */
    static void project(String file) {
        // Puts a one-file list under Launcher.strings[9] and passes a document holding these
        // settings to the ProjectLoader constructor. The tests expect that constructor to create
        // the project in the work folder, named from the file plus a number: line.sgy becomes
        // line1.
        SurveySettings settings = new SurveySettings();
        settings.values.put(Launcher.strings[9], new ArrayList<String>(Arrays.asList(file)));
        ProjectDocument document = new ProjectDocument();
        document.add(settings);
        new ProjectLoader(document);
    }

    /** Opens a project, a1, made from a trace file of that many traces in a work folder under tmp. */
    static void openProject(TemporaryFolder tmp, int traces) throws Exception {
        System.setProperty(AppContext.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath() + File.separator);
        project(DataFileTest.write(tmp.newFile("a.sgy"), traces));
        // Makes a1, the project just built from a.sgy, the current one for code that reads the app
        // context.
        AppContext.getInstance().setName("a1");
    }

    String trace(String name, int traces) throws Exception {
        return DataFileTest.write(tmp.newFile(name), traces);
    }

    /** Takes the action on the Swing thread, as the program's main does. */
    JFrame launch(String action) throws Exception {
        // Blocks the test thread until launch returns; meanwhile the user thread answers the
        // dialogs it opens.
        SwingUtilities.invokeAndWait(() -> frame = Launcher.launch(action, 2, new String[0]));
        assertTrue(frame instanceof MainWindow);
        return frame;
    }

    int traces(String project) throws Exception {
        // Counts the rows of the project's header table, one per trace. For example, merging a.sgy
        // with 1 trace and b.sgy with 2 gives 3.
        return ArrayDataTable.load(AppContext.getWorkDir() + project, ProjectLoader.HEADERS).getRowCount();
    }

    @Test(timeout = 30000)
    public void importMultipleMakesProjectPerTraceFileAndOpensChosen() throws Exception {
        // The text file is chosen along with both trace files, yet the listed projects are only a1
        // and b1, so a non-trace file makes no project.
        final String a = trace("a.sgy", 1), b = trace("b.sgy", 2), text = tmp.newFile("c.txt").getPath();
        user(() -> {
            on(ImportWizard.class, wizard -> wizard.okButton.doClick());      // no rows: stays open
            on(ImportWizard.class, wizard -> wizard.addButton.doClick());
            on(JFileChooser.class, chooser -> choose(chooser, a, text, b));
            on(ImportWizard.class, wizard -> wizard.okButton.doClick());
            on(StartupDialog.class, dialog -> {
                dialog.projectList.setSelectedValue("b1", false);
                dialog.okButton.doClick();
            });
        });
        launch("ImportMultiple");
        assertEquals(Arrays.asList("a1", "b1"), StartupDialog.listProjects());
        assertEquals(2, traces("b1"));
        assertEquals("b1", AppContext.getInstance().getName());
    }

    @Test(timeout = 30000)
    public void importSei2DTakesFirstFreeProjectName() throws Exception {
        final String a = trace("a.sgy", 2);
        // An a1 folder already exists, so importing a.sgy must take the next free name, a2.
        FileUtil.makeDirs(AppContext.getWorkDir() + "a1");
        user(() -> on(JFileChooser.class, chooser -> choose(chooser, a)));
        launch("ImportSei2D");
        assertEquals("a2", AppContext.getInstance().getName());
        assertEquals(2, AppContext.getInstance().getDataSource().getTable().getRowCount());
    }

    @Test(timeout = 30000)
    public void importGliMakesOneProjectOfAllChosenFiles() throws Exception {
        final String a = trace("a.sgy", 1), b = trace("b.sgy", 2);
        // Both files go into one project named after the first file, a1, holding 1 + 2 = 3 traces.
        user(() -> on(JFileChooser.class, chooser -> choose(chooser, a, b)));
        launch("ImportGLI");
        assertEquals("a1", AppContext.getInstance().getName());
        assertEquals(3, traces("a1"));
    }

    @Test(timeout = 30000)
    public void mergeNeedsTwoProjectsAndOpensMergedOne() throws Exception {
        // Makes a1 and b1. The merged project then takes the next free a-name, a2, with 1 + 2 = 3
        // traces.
        project(trace("a.sgy", 1));
        project(trace("b.sgy", 2));
        user(() -> {
            on(MergeWizard.class, wizard -> {
                wizard.projectList.setSelectedIndex(0);
                wizard.okButton.doClick();          // one project: stays open
            });
            on(MergeWizard.class, wizard -> {
                wizard.projectList.setSelectedIndices(new int[] {0, 1});
                wizard.okButton.doClick();
            });
        });
        launch("Merge");
        assertEquals("a2", AppContext.getInstance().getName());
        assertEquals(3, traces("a2"));
    }

    @Test(timeout = 30000)
    public void openProjectListsProjectsAndOpensChosenWithItsWindows() throws Exception {
        project(trace("line.sgy", 1));
        // A folder without project files, which the startup list leaves out: only line1 is listed.
        FileUtil.makeDirs(AppContext.getWorkDir() + "other");
        // Writes one tab-separated window entry into line1's windows file. Checking the state box
        // before opening restores it, so the desktop ends up with one internal frame.
        Files.write(new File(work, "line1/windows.txt").toPath(), Arrays.asList("javax.swing.JTree\tt\tn"));
        user(() -> {
            on(StartupDialog.class, dialog -> dialog.okButton.doClick());    // nothing chosen: stays open
            on(StartupDialog.class, dialog -> {
                dialog.projectList.setSelectedIndex(0);
                dialog.stateCheck.setSelected(true);
                dialog.okButton.doClick();
            });
        });
        launch("OpenProject");
        assertEquals(Arrays.asList("line1"), StartupDialog.listProjects());
        assertEquals("line1", AppContext.getInstance().getName());
        assertEquals(1, ((MainWindow) frame).windowManager.getAllFrames().length);
    }
}
