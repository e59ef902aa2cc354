import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

/**
 * LogFile class, keeps the lines of a log file in memory and writes them back to disk.
 */
public class LogFile {

	protected String path;      //path to log file
    protected ArrayList<String> lines;                  //lines of the log file
    private static final String[] strings;

    static {
        strings = new String[] { decrypt(""), decrypt("") };
    }

    // Decodes the obfuscated string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Loads lines of log file from disk.
     */
    public LogFile(String filepath) {
    	boolean interrupted = DataTable.interrupted;
        lines = new ArrayList<String>();

        try {
            this.path = filepath;

            if (FileUtil.exists(filepath) == false) return;

            try (BufferedReader file = new BufferedReader(new FileReader(path))) {
                String line = file.readLine();

                while (line != null) {
                    lines.add(line);

                    line = file.readLine();
                    if (interrupted) break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Fills model list with log file lines.
     * @param listModel DefaultListModel of strings, model to be filled with lines from log file.
     */
    public void fillModel(DefaultListModel<String> listModel) {
    	boolean interrupted = DataTable.interrupted;
        try {
            listModel.clear();

            for (String s: lines) {
                listModel.addElement(s);
                if (interrupted) break;
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the path name of the log file.
     * @return String path to the log file
     */
    public String getPath() {
        return path;
    }

    /**
     * Adds a line
     * @param line line to be added to the file
     */
    public void add(String line) {
        try {
            lines.add(line);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Adds a timestamped line
     * @param line line to be added to the file
     */
    public void addTimestamped(String line) {
        try {
            Date date = new Date();
            line = date.toString() + strings[1] + line;
            lines.add(line);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Adds a header line followed by a timestamped line
     * @param line line to be added to file
     */
    public void addEntryWithHeader(String line) {
        try {
            Date date = new Date();
            String time = date.toString();

            line = time + strings[1] + line;

            lines.add(strings[0]);
            lines.add(line);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Writes log file to disk.
     */
    public void save() {
    	boolean interrupted = DataTable.interrupted;
        try (BufferedWriter file = new BufferedWriter(new FileWriter(path))) {
            for (String s: lines) {
                file.write(s);
                file.newLine();

                if (interrupted) break;
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
