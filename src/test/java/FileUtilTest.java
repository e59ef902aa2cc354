import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void write(String path, String text) throws Exception {
        try (FileWriter w = new FileWriter(path)) {
            w.write(text);
        }
    }

    @Test
    public void deleteRemovesFolderWithContents() throws Exception {
        String dir = FileUtil.combine(tmp.getRoot().getPath(), "work");
        FileUtil.makeDirs(FileUtil.combine(dir, "sub"));
        write(FileUtil.combine(dir, "a.bin"), "x");
        assertTrue(FileUtil.folderExists(dir));
        assertFalse(FileUtil.isFile(dir));
        FileUtil.delete(dir);
        assertFalse(FileUtil.exists(dir));
    }

    @Test
    public void moveReplacesTarget() throws Exception {
        String a = tmp.newFile("a").getPath(), b = tmp.newFile("b").getPath();
        write(a, "new");
        FileUtil.move(a, b);
        assertFalse(FileUtil.exists(a));
        assertEquals(3, new File(b).length());
    }

    @Test
    public void listGivesFileNamesOnly() throws Exception {
        tmp.newFile("f1");
        tmp.newFolder("d1");
        assertEquals(Arrays.asList("f1"), FileUtil.list(tmp.getRoot().getPath(), false, false));
    }

    @Test
    public void validPath() {
        assertTrue(FileUtil.isValidPath("data/x.csv"));
        assertFalse(FileUtil.isValidPath(" "));
        assertFalse(FileUtil.isValidPath(null));
    }
}
