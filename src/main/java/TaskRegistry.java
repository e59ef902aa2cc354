/**
 * Keeps the job threads started in this process.
 */
public interface TaskRegistry {
    void add(JobThread thread);
}
