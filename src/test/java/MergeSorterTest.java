import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class MergeSorterTest {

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
            BlockFile segment = new BlockFile(sorter, "", s, 1);
            segment.filePath = "seg" + s;
            sorter.segments.add(segment);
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
}
