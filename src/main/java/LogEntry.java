/**
 * A message logged at a time (ms).
 */
public class LogEntry {
    public String message;
    public long time;

    public LogEntry(String message, long time) {
        this.message = message;
        this.time = time;
    }
}
