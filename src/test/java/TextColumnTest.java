/*
 * Writes a TextColumn to a RandomAccessFile and reads it back into a fresh column, and checks that
 * text that is not a number reads as -9999 when asked for a double.
 */
import static org.junit.Assert.*;

import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextColumnTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valuesSurviveWriteAndRead() throws Exception {
        TextColumn column = new TextColumn("name");
        column.setString(0, "abc");
        // Index 3 is set while indexes 1 and 2 are not, so the write must carry a column with
        // gaps.
        column.setDouble(3, 2.5);
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            column.writeTo(raf);
            // readFrom starts where writeTo started, hence the seek back to 0.
            raf.seek(0);
            TextColumn read = new TextColumn();
            read.readFrom(raf);
            assertEquals("abc", read.getString(0));
            assertEquals(2.5, read.getDouble(3), 0);
        }
    }

    @Test
    public void nonNumberReadsAsMissing() throws Exception {
        TextColumn column = new TextColumn("name");
        column.setString(0, "abc");
        // "abc" does not parse as a number, so getDouble gives the missing value -9999.
        assertEquals(-9999, column.getDouble(0), 0);
    }
}
