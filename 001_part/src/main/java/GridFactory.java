/**
 * Helpers over the project's grids and survey; only the survey angle is written so far.
 */
public class GridFactory {

    /** The survey angle (radians) of the settings. */
    public static double getAngle() {
        return AppContext3.getInstance().getRotation();
    }

    /** True if the column is in the shot station table (when primary) or the receiver station table (when secondary). */
    public static boolean hasColumn(String name, boolean primary, boolean secondary) throws Exception {
        AppContext3 context = AppContext3.getInstance();
        if (primary && context.getPrimaryTable().hasColumn(name)) return true;
        return secondary && context.getSecondaryTable().hasColumn(name);
    }
}
