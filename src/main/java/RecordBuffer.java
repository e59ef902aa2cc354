import java.nio.ByteBuffer;

/**
 * Sort record of one trace: key, value, trace position and samples.
 * Stored as key, value (int), position (long), sample range (two doubles), sample count (long),
 * then up to maxKeySize samples scaled to 16 bits over the range.
 */
public class RecordBuffer {
    protected int maxKeySize;
    protected int key;
    protected int value;
    protected long position;
    protected float[] samples = new float[0];

    public RecordBuffer(int maxKeySize) {
        this.maxKeySize = maxKeySize;
    }

    public void set(int key, int value, int position, Buffer data) {
        this.key = key;
        this.value = value;
        this.position = position;
        this.samples = data.values;
    }

    public void writeTo(ByteBuffer buffer, int offset) {
        int count = Math.min(samples.length, maxKeySize);
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            min = Math.min(min, samples[i]);
            max = Math.max(max, samples[i]);
        }
        double scale = max > min ? 65535.0 / (max - min) : 0.0;
        buffer.putInt(offset, key);
        buffer.putInt(offset + 4, value);
        buffer.putLong(offset + 8, position);
        buffer.putDouble(offset + 16, min);
        buffer.putDouble(offset + 24, max);
        buffer.putLong(offset + 32, count);
        for (int i = 0; i < count; i++) {
            buffer.putChar(offset + 40 + 2 * i, (char) Math.round((samples[i] - min) * scale));
        }
    }
}
