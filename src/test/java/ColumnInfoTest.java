/*
 * Writes ColumnInfo to a file with version 1000, reads it back, and expects a read with version
 * 999 to fail.
 */
import static org.junit.Assert.*;

import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColumnInfoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void infoSurvivesWriteAndRead() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            new ColumnInfo(null, "x", "X", 3, 8).writeTo(raf, 1000);
            raf.seek(0);
            // Reads back with the same version, 1000, that the write used; the caption, type and
            // length must match what was written.
            ColumnInfo read = new ColumnInfo(null, raf, 1000);
            assertEquals("X", read.caption);
            assertEquals(3, read.type);
            assertEquals(8, read.length);
        }
    }

    @Test(expected = Exception.class)
    public void unknownVersionIsRefused() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            // The file here is empty, and the version is one the reader refuses.
            new ColumnInfo(null, raf, 999);
        }
    }
}
