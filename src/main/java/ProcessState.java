/**
 * State shared by the stages of one processing run.
 */
public class ProcessState {
    public boolean active = false;
}
