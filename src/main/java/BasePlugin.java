import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A stage of the processing flow: a source reads data sets chunk by chunk, a filter or sink takes each one and gives its output.
 */
public abstract class BasePlugin {
    public String name = "";
    public String title = "";
    public String category = "";
    public String description = "";
    public boolean enabled = false;
    public boolean visible = false;
    public boolean valid = true;
    public String errorMessage = "";
    // set by the plug-ins, read by none yet
    public String subTitle = "";
    public boolean available = false;
    public boolean progressVisible = false;
    public boolean messageVisible = false;
    public boolean displayInMenu = false;
    public boolean canApplyMultiple = false;
    /** State shared by the stages of one run. */
    public ProcessState state = null;
    /** A line on the source's progress. */
    public String status = "";

    public String getTitle() {
        return title;
    }

    /** A source stage reads the data itself (hasNext/next); the others take it through setInput. */
    public boolean hasSource() {
        return false;
    }

    /** The stage's settings allow a run. */
    public boolean isComplete() {
        return true;
    }

    /** Called before a run. */
    public boolean initialize() {
        valid = true;
        errorMessage = "";
        return true;
    }

    /** A source reads its next chunk; false when none is left. */
    public boolean hasNext() {
        return false;
    }

    /** The chunk a source read last. */
    public DataSet next() {
        return null;
    }

    public double getProgress() {
        return 0;
    }

    /** Hands a data set to the stage, which processes it. */
    public void setInput(DataSet data) throws Exception {
        process(data);
    }

    protected void process(DataSet data) throws Exception {
    }

    public abstract DataSet getOutput(int index) throws Exception;

    public boolean hasPanel() {
        return false;
    }

    public JComponent getPanel() throws Exception {
        return null;
    }

    /** Keeps the panel's values. */
    public void refresh() {
    }

    protected ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the stage's settings changed; what names the change. */
    public void notifyChange(Object source, String what) {
        for (Listener listener : listeners) listener.handleEvent(source);
    }

    // set by the plug-ins, read by none yet
    public boolean modified = false;
    public boolean busy = false;
}
