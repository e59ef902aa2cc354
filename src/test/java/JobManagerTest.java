import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class SampleJob extends Job {
        static Message received;

        public String getInfo() {
            return "sample";
        }

        public void run(Message message, Recording record) {
            received = message;
        }
    }

    @After
    public void tearDown() {
        ErrorLog.getInstance().setLogFile(null);
    }

    @Test
    public void runsTheJobNamedInTheArguments() throws Exception {
        JobManager manager = JobManager.getInstance();
        manager.setWorkDirOverride(tmp.getRoot().getPath());
        // the option names are blanked strings here, so class and id both come from the value after ""
        String[] args = {"", SampleJob.class.getName()};
        assertTrue(manager.hasRequiredArgs(args));
        String file = manager.getIndexFile(SampleJob.class.getName());
        // with the temp file suffix blanked, save only keeps a file that already exists
        assertTrue(new File(file).createNewFile());
        Recording.save(file, new Recording());
        manager.runFromArgs(args);
        ((TaskList) manager.getRunner()).threads.get(0).join();
        assertNotNull(SampleJob.received);
        assertEquals(RecordState.Finished, Recording.load(file).getState());
    }
}
