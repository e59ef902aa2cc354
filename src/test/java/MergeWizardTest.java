import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergeWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void project(String file) {
        ArrayList<String> files = new ArrayList<String>();
        files.add(file);
        SurveySettings settings = new SurveySettings();
        settings.values.put(Launcher.strings[9], files);
        ProjectDocument document = new ProjectDocument();
        document.add(settings);
        new ProjectLoader(document);
    }

    @Test(timeout = 30000)
    public void mergesChosenProjectsIntoNamedProject() throws Exception {
        System.setProperty(AppContext3.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath());
        project(DataFileTest.write(tmp.newFile("a.sgy"), 1));
        project(DataFileTest.write(tmp.newFile("b.sgy"), 2));
        StartupDialogTest.whenShown(MergeWizard.class, wizard -> {
            wizard.projectList.setSelectedIndex(0);
            wizard.okButton.doClick();          // one project: stays open
            wizard.projectList.setSelectedIndices(new int[] {0, 1});
            wizard.okButton.doClick();
        });
        MergeWizard wizard = new MergeWizard();
        new ProjectLoader(wizard.getProjectDocument());
        assertEquals("a2", wizard.getProjectName());
        DataTable headers = ArrayDataTable.load(AppContext3.getWorkDir() + "a2", ProjectLoader.HEADERS);
        assertEquals(3, headers.getRowCount());
    }
}
