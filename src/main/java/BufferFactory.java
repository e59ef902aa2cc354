import java.nio.ByteBuffer;

/**
 * Hands out byte buffers for file reads and writes.
 */
public class BufferFactory {

    // slot: the caller's buffer slot; a fresh buffer serves every slot
    public static ByteBuffer allocate(int slot, int size) {
        return ByteBuffer.allocate(size);
    }
}
