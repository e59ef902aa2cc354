/*
 * Runs as a plugin that smooths every series of a data set in place and then offers that same data
 * set as its only output. process reads each series buffer into a reused float array, runs the
 * Smoother over it and writes the result back. The static passCount is shared by all instances:
 * once it is nonzero, process handles only the first series. A failure during processing is logged
 * and marks the plugin invalid with the exception message.
 */
import javax.swing.JComponent;

public class SpectrumAnalyzer extends BasePlugin implements Listener {

    protected Smoother smoother = new Smoother();
    protected DataSet document = null;
    protected float[] spectrum = null;
    /**
     * Static, so the count is shared by every instance; it only grows when AppContext.trackPasses
     * is set.
     */
    public static int passCount = 0;
    private static final String[] strings;

    public SpectrumAnalyzer() {
        try {
            this.name = strings[4];
            this.description = strings[5];
            this.category = strings[3];
            this.enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    @Override
    public String getTitle() {
        return strings[2];
    }

    public void handleEvent(Object data) {
        
    }

    @Override
    public void refresh() {
        
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public JComponent getPanel() throws Exception {
        return null;
    }

    protected void process(DataSet data) throws Exception {
        // The count is read once here; increments by other calls during this run do not change how
        // this run loops.
        int tempPass = passCount;

        try {
            this.document = data;

            for (int i = 0; i < data.size(); ++i) {
                Series series = data.get(i);
                if (series.hasData()) {
                    Buffer buf = series.getBuffer();
                    // The array is reused between series and calls, and is only reallocated when
                    // it is missing or its length differs from the buffer.
                    if (this.spectrum == null) {
                        this.spectrum = new float[buf.size()];
                    }

                    if (this.spectrum.length != buf.size()) {
                        this.spectrum = new float[buf.size()];
                    }

                    // Read, smooth and write back happen in place, so the buffer ends up holding
                    // the smoothed values.
                    buf.read(this.spectrum);
                    this.smoother.smooth(this.spectrum);
                    buf.setValues(this.spectrum, this.spectrum.length);
                }

                // With passCount 0 every series is handled; after one tracked pass it is 1, so
                // later calls stop after series 0, even if that series has no data.
                if (tempPass != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // Processing stops at the failure; series already written stay smoothed.
            ErrorLog.log(e);
            this.valid = false;
            this.errorMessage = e.getMessage();
        }

        // This runs even after a failure, e.g. passCount 0 becomes 1 after a failed run.
        if (AppContext.trackPasses) {
            ++tempPass;
            passCount = tempPass;
        }

    }

    public int getOutputCount() {
        return 1;
    }

    /**
     * Output 0 exists only after process has stored a data set.
     */
    public boolean hasOutput(int idx) throws Exception {
        try {
            if (idx != 0) {
                return false;
            } else {
                return this.document != null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Index 0 gets its own name; every other index gets strings[0].
     */
    public String getOutputName(int idx) throws Exception {
        try {
            if (idx == 0) {
                return strings[1];
            }
        } catch (Exception e) {
            throw e;
        }

        return strings[0];
    }

    @Override
    public DataSet getOutput(int idx) throws Exception {
        try {
            // Returns the very object given to process, now holding the smoothed buffers.
            return idx == 0 ? this.document : null;
        } catch (Exception e) {
            throw e;
        }
    }

    // Decodes the string table by XOR with a five-value key.
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[6];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning makes each decoded entry the pooled instance for its text.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
