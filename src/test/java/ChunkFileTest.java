/*
 * Tests that ChunkFile renders its matrix entries as records and deletes its file on save when it
 * holds no entries.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChunkFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entriesAreRenderedAsRecords() throws Exception {
        ChunkFile chunk = new ChunkFile(new ChunkFolder(tmp.getRoot().getPath()));
        chunk.entries.add(new QuantizedMatrix(11, 22, 2, 0f, 3f, 1, 2, new float[] {1f, 3f}));
        DataSet data = new DataSet();
        chunk.renderTo(data);
        // One entry yields one record whose first three int fields are the entry's first three
        // constructor arguments: 11, 22 and 2.
        assertEquals(1, data.size());
        assertEquals(11, data.get(0).getRow().getInt(0));
        assertEquals(22, data.get(0).getRow().getInt(1));
        assertEquals(2, data.get(0).getRow().getInt(2));
    }

    @Test
    public void savingWithoutEntriesDeletesTheFile() throws Exception {
        ChunkFolder store = new ChunkFolder(tmp.getRoot().getPath());
        ChunkFile chunk = new ChunkFile(store);
        // An empty file is created at the chunk path for (0, 0) so the test can see save remove
        // it.
        assertTrue(new File(store.getChunkPath(0, 0)).createNewFile());
        chunk.save();
        assertFalse(new File(store.getChunkPath(0, 0)).exists());
    }
}
