/*
 * gatherFile writes a minimal trace file: a 3600-byte file header, then for each trace a 240-byte
 * header and 251 floats holding a single spike on the hyperbolic moveout of one event. The test
 * opens one ensemble, finds the velocity whose semblance peaks at the event's sample 50, and picks
 * that point with a click.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StackingVelocityPickerWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Trace file of ensembles (CDP 100, 101, ...) of 11 traces, offsets 0..1000, 251 samples of 4 ms,
     *  each with a spike of the given amplitude on the moveout of an event at 0.2 s with the velocity. */
    static String gatherFile(File file, int ensembles, double velocity, float amplitude) throws Exception {
        ByteBuffer header = ByteBuffer.allocate(3600);
        // ByteBuffer writes these shorts big-endian, its default order.
        header.putShort(3216, (short) 4000).putShort(3220, (short) 251).putShort(3224, (short) 5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            for (int e = 0; e < ensembles; e++) {
                for (int k = 0; k <= 10; k++) {
                    ByteBuffer record = ByteBuffer.allocate(240 + 4 * 251);
                    // Ensemble number at byte 20 and offset at byte 36, both as big-endian ints.
                    record.putInt(20, 100 + e).putInt(36, 100 * k);
                    // Moveout time is the square root of 0.2² plus (offset/velocity)²; at offset
                    // 1000 and 2500 that is √0.2 ≈ 0.447 s, so the spike goes into sample 112,
                    // while offset 0 gives sample 50.
                    double x = 100 * k / velocity;
                    int sample = (int) Math.round(Math.sqrt(0.04 + x * x) / 0.004);
                    record.putFloat(240 + 4 * sample, amplitude);
                    out.write(record.array());
                }
            }
        }
        return file.getPath();
    }

    @Test
    public void semblancePeaksAtEventVelocityAndClickPicksIt() throws Exception {
        StackingVelocityPickerWidget widget = new StackingVelocityPickerWidget();
        widget.open(gatherFile(tmp.newFile(), 1, 2500, 1));
        // The image has 71 velocity columns with samples as rows, and row 50 is the 0.2 s event.
        float[] atEvent = new float[71];
        for (int v = 0; v < 71; v++) atEvent[v] = widget.image.columns[v][50];
        int best = 0;
        // Strict comparison keeps the first velocity on a tie.
        for (int v = 0; v < 71; v++) if (atEvent[v] > atEvent[best]) best = v;
        assertEquals(2500, widget.velocities[best], 1e-9);

        // The point is (velocity column, sample row), so the pick reads back as 0.2 s and 2500.
        widget.pick(new Point(best, 50));
        assertEquals("0.2  2500.0\n", widget.pickText.getText());
        assertEquals(new Point(best, 50), widget.image.marks.get(0));
    }
}
