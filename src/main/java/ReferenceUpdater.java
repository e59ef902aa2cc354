/** Sets the reference area's location and use of a load's options in place. */
public class ReferenceUpdater {
    public static void update(LoadOptions target, String location, ReferenceOption reference) {
        target.location = location;
        target.reference = reference;
    }
}
