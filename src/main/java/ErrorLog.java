import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * ErrorLog class, writes caught exceptions to stderr and, once a log file is set, to that file.
 */
public class ErrorLog {

    public static int counter;                  //obfuscator loop counter, stays 0
    private static final ErrorLog instance = new ErrorLog();
    private String logFile;                     //path to log file, null until set

    public static ErrorLog getInstance() {
        return instance;
    }

    public void setLogFile(String path) {
        logFile = path;
    }

    /**
     * Logs an exception to stderr and to the log file.
     */
    public static synchronized void log(Throwable ex) {
        ex.printStackTrace();
        if (instance.logFile == null) return;
        try (PrintWriter out = new PrintWriter(new FileWriter(instance.logFile, true))) {
            out.println(new Date());
            ex.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
