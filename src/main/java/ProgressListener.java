// Receives progress and status of a running job.
public interface ProgressListener {
    void setProgress(double percent);

    void setStatus(String message);

    void setMessage(String message);

    void setWarning(String message);

    void setError(String message);

    void clear();
}
