/**
 * The project a stored item belongs to.
 */
public class Project {
}
