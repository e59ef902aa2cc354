/**
 * Options of a load of data: the column group chosen (SelectionPanel), its validity and status, the paths
 * it goes between and how the reference area is used (checked by SessionGuard).
 */
public class LoadOptions {
    /** Number of column groups offered. */
    public int groupCount = 0;
    /** The group's primary, secondary or tertiary column is used; the default is primary with group 0. */
    public boolean usePrimary = true;
    public boolean useSecondary = false;
    public boolean useTertiary = false;
    /** The chosen group, from 1; 0 for the default. */
    public int groupNumber = 0;
    public String selectionText = "";
    public boolean valid = true;
    /** Non-zero when something went wrong. */
    public int status = 0;
    public ReferenceOption reference = ReferenceOption.NotUsed;
    public String sourcePath = "";
    public String targetPath = "";
    public String location = "";

    /** True when a reference area is used. */
    public boolean isActive() {
        return reference != ReferenceOption.NotUsed;
    }
}
