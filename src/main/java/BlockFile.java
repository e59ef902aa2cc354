/*
 * Sorts one batch of fixed-size records and writes it to its own file. The constructor copies the
 * first recordCount entries of the owner's readBuffers into a new list, orders them with
 * RecordComparator, and writes them back one after another into the owner's readBuffer. It then
 * writes that byte range to a file under the owner's sortedPath. The owner's buffers are shared,
 * so they are overwritten each time a BlockFile is built.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class BlockFile {

    /**
     * Supplies the record buffers, the record size, the scratch byte buffer and the output
     * directory; they are read only inside the constructor.
     */
    final MergeSorter owner;
    public String filePath;
    public int recordCount;
    /**
     * Set once by the static block below and passed to RandomAccessFile as its access mode.
     */
    private static final String mode;

    // Decodes the file access mode.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0 && pos < limit) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char ch = work[at];
                    int key;
                    // The value each character is combined with by exclusive or repeats with
                    // period five over its position.
                    switch (pos % 5) {
                        case 0:
                            key = 60;
                            break;
                        case 1:
                            key = 117;
                            break;
                        case 2:
                            key = 78;
                            break;
                        case 3:
                            key = 80;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    pos++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= pos) {
                String decoded = new String(buffer).intern();
                int end = limit;
                mode = decoded;
                break;
            }
            state = 0;
        }
    }

    /**
     * Precondition: owner.readBuffers holds at least length entries, and the backing array of
     * owner.readBuffer has room for recordSize * length bytes.
     */
    public BlockFile(MergeSorter processor, String prefix, int index, int length) throws Exception {
        owner = processor;
        try {
            recordCount = length;
            ArrayList<RecordBuffer> list = new ArrayList<RecordBuffer>();
            // Sorting this new list leaves the order of owner.readBuffers itself unchanged.
            for (int i = 0; i < recordCount; i++) {
                list.add(owner.readBuffers.get(i));
            }
            Collections.sort(list, new RecordComparator());
            // Records are written contiguously in sorted order, for example with recordSize 16 the
            // offsets are 0, 16 and 32.
            for (int i = 0; i < recordCount; i++) {
                list.get(i).writeTo(owner.readBuffer, i * owner.recordSize);
            }

            // For example prefix "run" and index 4 give sortedPath + "/run4".
            filePath = owner.sortedPath + "/" + prefix + Integer.toString(index);
            try (RandomAccessFile file = new RandomAccessFile(filePath, mode)) {
                // Only the first recordSize * recordCount bytes are written, so bytes left in the
                // buffer from a larger earlier batch are not included.
                file.write(owner.readBuffer.array(), 0, owner.recordSize * recordCount);
            }
        } catch (Exception e) {
            // The error is logged and rethrown, so the caller still sees the failure.
            ErrorLog.log(e);
            throw e;
        }
    }
}
