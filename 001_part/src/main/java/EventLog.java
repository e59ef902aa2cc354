/**
 * A message logged at a time (ms).
 */
public class EventLog {
    public String message;
    public long time;

    public EventLog(String message, long time) {
        this.message = message;
        this.time = time;
    }
}
