import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the action on the Swing thread once a window of the type shows. */
    static <T extends Window> void whenShown(final Class<T> type, final Callback<T> action) {
        new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++) {
                    for (Window window : Window.getWindows()) {
                        if (type.isInstance(window) && window.isShowing()) {
                            SwingUtilities.invokeAndWait(() -> action.run(type.cast(window)));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    interface Callback<T> {
        void run(T window);
    }

    @Test(timeout = 30000)
    public void listsOnlyProjectFoldersAndKeepsChoice() throws Exception {
        System.setProperty(AppContext3.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath());
        FileUtil.makeDirs(AppContext3.getWorkDir() + "other");
        ArrayList<String> files = new ArrayList<String>();
        files.add(DataFileTest.write(tmp.newFile("line.sgy"), 1));
        SurveySettings settings = new SurveySettings();
        settings.values.put(Launcher.strings[9], files);
        ProjectDocument document = new ProjectDocument();
        document.add(settings);
        new ProjectLoader(document);

        whenShown(StartupDialog.class, dialog -> {
            dialog.okButton.doClick();          // nothing chosen: stays open
            dialog.projectList.setSelectedIndex(0);
            dialog.stateCheck.setSelected(true);
            dialog.okButton.doClick();
        });
        StartupDialog dialog = new StartupDialog(false);
        assertEquals(1, dialog.projectList.getModel().getSize());
        assertTrue(dialog.confirmed);
        assertTrue(dialog.loadState);
        assertEquals("line1", AppContext3.getInstance().properties.get(Launcher.strings[4]));
    }
}
