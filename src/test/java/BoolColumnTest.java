/*
 * Writes a BoolColumn to a file and reads it back, and checks that reading other data fails.
 */
import static org.junit.Assert.*;

import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BoolColumnTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flagsSurviveWriteAndRead() throws Exception {
        BoolColumn column = new BoolColumn("valid", 3);
        column.setBoolean(2, true);
        column.setInt(150, 5);        // grows past the initial space
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            column.writeTo(raf);
            raf.seek(0);
            BoolColumn read = new BoolColumn();
            read.readFrom(raf);
            assertTrue(read.getBoolean(2));
            assertFalse(read.getBoolean(1));
            // Setting the int 5 stores a true flag, so it reads back as 1; the unset row 1 reads
            // false.
            assertEquals(1, read.getInt(150));
        }
    }

    @Test(expected = Exception.class)
    public void readRejectsForeignData() throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            // A file holding only the int 1 is not column data, so readFrom must throw.
            raf.writeInt(1);
            raf.seek(0);
            new BoolColumn().readFrom(raf);
        }
    }
}
