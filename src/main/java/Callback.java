// Receives progress of a running task.
public interface Callback {
    void setProgress(double percent);
}
