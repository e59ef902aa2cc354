/*
 * Checks that TracePage refuses a project name with a slash and a name already used by a folder in
 * the work folder, accepts a free name, and that applySelection copies the name and chosen format
 * into the ImportSettings.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TracePageTest {

    @Test
    public void nameMustBeValidAndNotTakenByAProject() throws Exception {
        File work = Files.createTempDirectory("work").toFile();
        // The property is set before the page is built, so "taken" is found in this temporary work
        // folder.
        System.setProperty(AppContext.WORK_DIR_PROPERTY, work.getPath());
        new File(work, "taken").mkdir();
        ImportSettings context = new ImportSettings();
        TracePage page = new TracePage(context);
        page.nameField.setText("a/b");
        assertFalse(page.isInputValid());
        page.nameField.setText("taken");
        assertFalse(page.isInputValid());
        page.nameField.setText("free");
        // applySelection stores the format's name, so Int16 becomes "Int16".
        page.formatCombo.setSelectedItem(DataFile.Format.Int16);
        assertTrue(page.isInputValid());
        page.applySelection();
        assertEquals("free", context.projectName);
        assertEquals("Int16", context.dataFormat);
    }
}
