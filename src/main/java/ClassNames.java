/**
 * Class to load for a job class name given by a caller or on the command line.
 */
public class ClassNames {
    // all classes are in the default package: the name is the class name
    public static String resolve(String name) {
        return name;
    }
}
