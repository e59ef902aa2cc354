/*
 * Runs one job on its own thread and saves its recording to recordFile twice: as Running with a
 * start time before the job starts, and afterwards with an end time as Finished or, on any
 * exception, Failed with the error.
 */
import java.util.Date;

/**
 * Runs a job and keeps its state, times and error in its recording file.
 */
public class JobThread extends Thread {
    protected Job job;
    protected Message message;
    protected Recording record;
    protected String recordFile;

    public JobThread(Job job, Message message, Recording record, String recordFile) {
        this.job = job;
        this.message = message;
        this.record = record;
        this.recordFile = recordFile;
    }

    public void run() {
        try {
            record.setState(RecordState.Running);
            record.setStartTime(new Date());
            // If this first save throws, the job never runs and the recording ends as Failed.
            Recording.save(recordFile, record);
            job.run(message, record);
            record.setState(RecordState.Finished);
        } catch (Exception e) {
            ErrorLog.log(e);
            record.setError(e);
            record.setState(RecordState.Failed);
        }
        try {
            record.setEndTime(new Date());
            Recording.save(recordFile, record);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
