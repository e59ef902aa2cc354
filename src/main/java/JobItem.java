/**
 * An item attached to a job by name.
 */
public class JobItem {
}
