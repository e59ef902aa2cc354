/**
 * A job that runs on its own thread (or process) from the settings in its message.
 */
public abstract class Job {
    protected Message message = new Message();

    public Message getMessage() {
        return message;
    }

    // title of the job's recording
    public abstract String getInfo();

    public abstract void run(Message message, Recording record) throws Exception;
}
