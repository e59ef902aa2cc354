/*
 * Thin wrappers over java.io.File and java.nio.file for checking, joining, moving, deleting and
 * listing paths.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Static file and path helpers.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean folderExists(String path) {
        return new File(path).isDirectory();
    }

    /** Path text that the file system can parse. */
    public static boolean isValidPath(String path) {
        try {
            // Blank text is rejected; text Paths.get cannot parse throws, and so does a null path,
            // and both give false.
            return !path.trim().isEmpty() && Paths.get(path) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String combine(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static String getName(String path) {
        return new File(path).getName();
    }

    public static String formatPath(String path) {
        return new File(path).getPath();
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    public static void move(String from, String to) throws IOException {
        // An existing file at the target is overwritten.
        Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first so the folder is empty when it is deleted.
            for (File child : children) delete(child.getPath());
        }
        file.delete();
    }

    /** Names (or full paths) of the files (and, if asked, folders) in a folder. */
    public static ArrayList<String> list(String folder, boolean fullPaths, boolean folders) {
        ArrayList<String> result = new ArrayList<String>();
        File[] files = new File(folder).listFiles();
        // A missing folder or a plain file gives an empty list.
        if (files == null) return result;
        for (File f : files) {
            if (f.isDirectory() && !folders) continue;
            result.add(fullPaths ? f.getPath() : f.getName());
        }
        return result;
    }
}
