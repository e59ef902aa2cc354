/*
 * Round-trips a two-row QuantizedMatrix through a file and checks each value comes back within one
 * quantization step of its own row, and that output slots past the data are cleared.
 */
import static org.junit.Assert.*;

import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuantizedMatrixTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valuesComeBackWithinOneStepPerRow() throws Exception {
        float[] src = {1f, -2f, 0.5f, 100f, 50f, -25f};
        QuantizedMatrix q = new QuantizedMatrix(1, 2, 3, -25f, 100f, 2, 3, src);
        try (RandomAccessFile raf = new RandomAccessFile(tmp.newFile(), "rw")) {
            q.writeTo(raf);
            raf.seek(0);
            q = new QuantizedMatrix(raf);
        }
        // The buffer holds two more slots than the six values and slot 7 starts at 9, so the last
        // check shows dequantizeInto zeroes what lies past the data.
        float[] dest = new float[8];
        dest[7] = 9f;
        q.dequantizeInto(dest);
        for (int i = 0; i < src.length; i++) {
            float step = i < 3 ? 2f / 125 : 100f / 125;
            assertEquals(src[i], dest[i], step);
        }
        assertEquals(0f, dest[7], 0);       // past the data
    }
}
