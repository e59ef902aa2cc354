/*
 * Builds a project from one two-trace file written by DataFileTest, with the work folder
 * redirected into the temporary folder, and checks what ProjectLoader leaves behind: the next free
 * project name, the saved settings, the header table and the trace file with its header and first
 * value.
 */
import static org.junit.Assert.*;

import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsProjectThatReopens() throws Exception {
        // Set before the loader runs, so every folder it creates lands under the temporary folder.
        System.setProperty(AppContext.WORK_DIR_PROPERTY, tmp.newFolder("work").getPath());
        ArrayList<String> files = new ArrayList<String>();
        files.add(DataFileTest.write(tmp.newFile("line.sgy"), 2));
        SurveySettings settings = new SurveySettings();
        settings.values.put(Launcher.strings[9], files);
        ProjectDocument document = new ProjectDocument();
        document.add(settings);
        // The constructor does the import; the object itself is not needed afterwards.
        new ProjectLoader(document);

        // The first import took line1, so the next free name for the same file is line2.
        assertEquals("line2", ProjectLoader.getFreeName(files.get(0)));
        assertEquals(500f, ProjectLoader.readSettings("line1").sampleRate, 0f);
        String folder = AppContext.getWorkDir() + "line1";
        DataTable headers = ArrayDataTable.load(folder, ProjectLoader.HEADERS);
        assertEquals(2, headers.getRowCount());
        assertEquals(11, headers.getInt(1, headers.getColumnIndex("189")));
        // The traces file sits in the project folder next to the header table.
        try (RandomAccessFile traces = new RandomAccessFile(FileUtil.combine(folder, ProjectLoader.TRACES), "r")) {
            FileHeader header = new FileHeader(traces);
            assertEquals(2, header.numTraces);
            assertEquals(3, header.numSamples);
            // After FileHeader has read its part, 12 more bytes are skipped to reach the value
            // checked as 1.
            traces.skipBytes(12);
            assertEquals(1f, traces.readFloat(), 0f);
        }
    }
}
