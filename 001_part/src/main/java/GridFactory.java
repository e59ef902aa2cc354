/**
 * Helpers over the project's grids and survey; only the survey angle is written so far.
 */
public class GridFactory {

    /** The survey angle (radians) of the settings. */
    public static double getAngle() {
        return AppContext3.getInstance().getRotation();
    }
}
