import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A sorted file being merged, read in batches into its buffer.
 */
public class SortRun {
    final MergeSorter owner;
    public String filePath;
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int records;         /* records in the file */
    public int readRecord;      /* next record to read from the file */
    public int loaded;          /* records in the buffer */
    public int position;        /* next record to take from the buffer */

    public SortRun(MergeSorter owner) {
        this.owner = owner;
    }

    // Loads the next batch; loaded is 0 at the end of the file
    public void fill() throws Exception {
        int n = Math.min(records - readRecord, owner.runBufferRecords);
        position = 0;
        loaded = 0;
        if (n < 1) return;
        file = new RandomAccessFile(filePath, "r");
        file.seek((long) readRecord * owner.recordSize);
        file.readFully(buffer.array(), 0, n * owner.recordSize);
        file.close();
        readRecord += n;
        loaded = n;
    }
}
