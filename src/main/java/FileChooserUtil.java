import java.io.File;

import javax.swing.JFileChooser;

/**
 * File dialogs that open in the folder last chosen.
 */
public class FileChooserUtil {

    protected static File lastFolder;

    public static void prepare(JFileChooser chooser) {
        if (lastFolder != null) chooser.setCurrentDirectory(lastFolder);
    }

    public static void remember(JFileChooser chooser) {
        lastFolder = chooser.getCurrentDirectory();
    }

    /** Shows the dialog; returns the chosen path or null. */
    static String show(JFileChooser chooser, String title, int mode) {
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
        remember(chooser);
        return chooser.getSelectedFile().getAbsolutePath();
    }

    public static String chooseFile(String title) {
        JFileChooser chooser = new JFileChooser();
        prepare(chooser);
        return show(chooser, title, JFileChooser.FILES_ONLY);
    }

    public static String chooseFile() {
        return chooseFile(null);
    }

    /** File dialog opening in the given folder. */
    public static String openFile(String folder) {
        return show(new JFileChooser(folder), null, JFileChooser.FILES_ONLY);
    }

    /** Save dialog; the chosen file need not exist. Returns its path or null. */
    public static String saveFile() {
        JFileChooser chooser = new JFileChooser();
        prepare(chooser);
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return null;
        remember(chooser);
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /** Folder dialog. */
    public static String choosePath(String title) {
        JFileChooser chooser = new JFileChooser();
        prepare(chooser);
        return show(chooser, title, JFileChooser.DIRECTORIES_ONLY);
    }

    public static String choosePath() {
        return choosePath(null);
    }
}
