import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void acceptsOnlyRowsOfTraceFiles() throws Exception {
        final File valid = new File(DataFileTest.write(tmp.newFile("a.sgy"), 1));
        final File text = tmp.newFile("b.txt");
        StartupDialogTest.whenShown(ImportWizard.class, wizard -> {
            wizard.okButton.doClick();          // no rows: stays open
            wizard.addFiles(new File[] {text, valid});
            wizard.okButton.doClick();
        });
        ImportWizard wizard = new ImportWizard();
        assertTrue(wizard.accepted);
        DataTable table = wizard.getTable();
        assertEquals(1, table.getRowCount());
        assertEquals(valid.getAbsolutePath(), table.getText(0, table.getColumnIndex(Launcher.strings[32])));
    }
}
