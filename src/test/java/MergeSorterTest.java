import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.misc.Unsafe;

public class MergeSorterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // records each merge (the file mode is a blanked string in this build, so no file is opened)
    // and empties the list of runs as the real merge does
    static class Recorder extends MergeSorter {
        ArrayList<ArrayList<String>> merges = new ArrayList<ArrayList<String>>();
        ArrayList<String> outputs = new ArrayList<String>();

        Recorder() {
            super("", null);
        }

        @Override
        public void mergeRuns(ArrayList<SortRun> list, ProgressListener progress) {
            ArrayList<String> paths = new ArrayList<String>();
            for (SortRun run : list) paths.add(run.filePath);
            merges.add(paths);
            outputs.add(outputRun.filePath);
            list.clear();
        }
    }

    @Test(timeout = 10000)
    public void mergesEverySegmentOnceInGroupsThenTheGroups() throws Exception {
        Recorder sorter = new Recorder();
        sorter.outputPath = "out";
        for (int s = 0; s < 20; s++) {
            sorter.segments.add(segment("seg" + s));
        }
        sorter.mergeInPasses(null);
        // groups of sqrt(20) = 4, then one merge of the five group files
        assertEquals(6, sorter.merges.size());
        ArrayList<String> merged = new ArrayList<String>();
        for (int g = 0; g < 5; g++) {
            assertEquals(4, sorter.merges.get(g).size());
            merged.addAll(sorter.merges.get(g));
        }
        for (int s = 0; s < 20; s++) assertEquals("seg" + s, merged.get(s));
        assertEquals(sorter.outputs.subList(0, 5), sorter.merges.get(5));
        assertEquals("out", sorter.outputs.get(5));
    }

    // a segment as splitIntoSegments lists it, its file unwritten (BlockFile's file mode is a blanked string, so it fails)
    static BlockFile segment(String path) throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        BlockFile segment = (BlockFile) ((Unsafe) field.get(null)).allocateInstance(BlockFile.class);
        segment.filePath = path;
        return segment;
    }

    @Test(timeout = 30000)
    public void sortOfMoreSegmentsThanTwoPassesTakeFails() throws Exception {
        LauncherTest.openProject(tmp, 1);
        Recorder sorter = new Recorder() {
            public void findMaxKeySize(ProgressListener progress) { maxKeySize = 1; }
            public void splitIntoSegments(ProgressListener progress) { segments.addAll(Collections.nCopies(301, null)); }
            public void writeIndex(ProgressListener progress) { outputs.add(outputPath); }
        };
        // no merge writes the output: the sort says it failed rather than index a missing file
        assertFalse(sorter.accepts(new ProgressTracker()));
        assertTrue(sorter.merges.isEmpty() && sorter.outputs.isEmpty());
    }
}
