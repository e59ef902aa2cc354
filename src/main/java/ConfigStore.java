import java.util.ArrayList;

/**
 * The processing flow: its stages in order; the index tells which stage is current.
 */
public class ConfigStore {
    protected int index = -1;
    protected ArrayList<BasePlugin> stages = new ArrayList<BasePlugin>();

    /** Clears the current entry. */
    public void reset() {
        index = -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return stages.size();
    }

    public BasePlugin getStage(int i) {
        return stages.get(i);
    }

    public void add(BasePlugin stage) {
        stages.add(stage);
    }

    public void remove(int i) {
        stages.remove(i);
    }

    /** Swaps stage i with stage j. */
    public void swap(int i, int j) {
        stages.set(i, stages.set(j, stages.get(i)));
    }

    /** Passes data through the stages that are no source, in order, as a run does; gives the last one's output. */
    public DataSet process(DataSet data) throws Exception {
        for (BasePlugin stage : stages) {
            if (stage.hasSource()) continue;
            stage.setInput(data);
            data = stage.getOutput(0);
        }
        return data;
    }

    // results of the flow by the key of their data set (AppContext.compute), and who hears of them
    protected java.util.HashMap<Object, DataSet> results = new java.util.HashMap<Object, DataSet>();
    protected Notifier notifier = new Notifier();

    /** The result kept for the key, or null. */
    public DataSet find(Object key) {
        return results.get(key);
    }

    /** Keeps the result under the key and tells the listeners. */
    public void put(Object key, DataSet result) {
        results.put(key, result);
        notifier.notifyListeners(this, key);
    }

    public void addListener(Refreshable listener) {
        notifier.addListener(listener);
    }

    /** Each stage keeps its panel's values. */
    public void refresh() {
        for (BasePlugin stage : stages) stage.refresh();
    }
}
