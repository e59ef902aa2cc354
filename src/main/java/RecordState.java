/**
 * State of a job recording.
 */
public enum RecordState {
    Created, Running, Finished, Failed
}
