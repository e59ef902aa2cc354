/*
 * Tests DataFile on generated big-endian trace files: decoding of headers and samples, rejection
 * of a file that is not a trace file, and saving only the traces whose header value lies in a
 * range.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A small big-endian trace file: IBM float samples 1, -0.5, 100 at 2 ms; trace i has number i+1 and line 10+i. */
    static String write(File file, int traces) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // A 3200-byte text header whose first byte is 'C', which getData()[0] must return.
            byte[] text = new byte[3200];
            text[0] = 'C';
            out.write(text);
            ByteBuffer binary = ByteBuffer.allocate(400);
            // Binary-header shorts at offsets 16, 20 and 24. The 2000 comes back as
            // sampleInterval. The 3 is the sample count that makes each record 240 + 3 * 4 = 252
            // bytes.
            binary.putShort(16, (short) 2000).putShort(20, (short) 3).putShort(24, (short) 1);
            out.write(binary.array());
            for (int i = 0; i < traces; i++) {
                ByteBuffer header = ByteBuffer.allocate(240);
                // Each trace header holds i+1 at offset 0 and its line, 10+i, at offset 188, the
                // field that saveRange filters on.
                header.putInt(0, i + 1).putInt(188, 10 + i);
                out.write(header.array());
                out.writeInt(0x41100000);
                out.writeInt(0xC0800000);
                out.writeInt(0x42640000);
            }
        }
        return file.getPath();
    }

    @Test
    public void decodesHeadersAndIbmSamples() throws Exception {
        DataFile file = new DataFile();
        file.load(write(tmp.newFile("a.sgy"), 3));
        assertTrue(file.isValid());
        assertEquals(3, file.getRecordCount());
        assertEquals(252, file.getRecordLength());
        assertEquals(2000, file.getInfo().sampleInterval);
        assertEquals('C', file.getData()[0]);
        ColumnSchema schema = new ColumnSchema();
        schema.initDefaults();
        ByteBuffer record = file.readRecord(2);
        assertEquals(12.0, schema.readValue(record, 0, schema.getColumn("", "189")), 0);
        assertArrayEquals(new float[] {1f, -0.5f, 100f}, file.getSamples(record), 0f);

        File text = tmp.newFile("b.txt");
        try (FileOutputStream out = new FileOutputStream(text)) { out.write("no trace file".getBytes()); }
        file.load(text.getPath());
        assertFalse(file.isValid());
    }

    @Test
    public void saveRangeKeepsTracesWithinRange() throws Exception {
        DataFile file = new DataFile();
        file.load(write(tmp.newFile("a.sgy"), 3));
        String target = new File(tmp.getRoot(), "c.sgy").getPath();
        file.saveRange(target, 188, 11, 20);
        DataFile saved = new DataFile();
        saved.load(target);
        assertEquals(2, saved.getRecordCount());
        assertEquals(11, saved.readRecord(0).getInt(188));
    }
}
