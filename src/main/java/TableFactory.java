/**
 * Opens a store of tables kept in a folder.
 */
public class TableFactory {
    /** The store over the folder; unless read only, the folder is made. */
    public static Project create(boolean readOnly, String folder) {
        if (!readOnly) FileUtil.makeDirs(folder);
        return new Project(folder);
    }
}
