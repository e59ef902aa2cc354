/*
 * Saves one plain and one timestamped line to a log in the temp folder, then loads the file into a
 * fresh list model. The plain line comes back unchanged; the timestamped one only has to end with
 * its text, whatever stamp comes before it.
 */
import static org.junit.Assert.*;

import javax.swing.DefaultListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedLinesAreLoadedAgain() throws Exception {
        String path = tmp.getRoot().getPath() + "/run.log";
        LogFile log = new LogFile(path);
        log.add("first");
        log.addTimestamped("second");
        log.save();
        DefaultListModel<String> model = new DefaultListModel<String>();
        new LogFile(path).fillModel(model);
        assertEquals(2, model.size());
        assertEquals("first", model.get(0));
        assertTrue(model.get(1).endsWith("second"));
    }
}
