import java.util.ArrayList;

/**
 * The job threads started in this process.
 */
public class TaskList implements TaskRegistry {
    protected ArrayList<JobThread> threads = new ArrayList<JobThread>();

    public synchronized void add(JobThread thread) {
        threads.add(thread);
    }
}
