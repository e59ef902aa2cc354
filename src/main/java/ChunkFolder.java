import java.io.File;

/**
 * Folder of chunk files; also holds an obfuscator loop flag that stays 0.
 */
public class ChunkFolder {
    public static int debugOnce;
    protected String folder;

    public ChunkFolder(String folder) {
        this.folder = folder;
    }

    public String getChunkPath(int chunkX, int chunkZ) {
        return new File(folder, chunkX + "_" + chunkZ).getPath();
    }
}
