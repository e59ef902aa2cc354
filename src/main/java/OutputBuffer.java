import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Output of a merge: records collected in the buffer before they are written to the file.
 */
public class OutputBuffer {
    final MergeSorter owner;
    public String filePath;
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int count;

    public OutputBuffer(MergeSorter owner) {
        this.owner = owner;
    }
}
