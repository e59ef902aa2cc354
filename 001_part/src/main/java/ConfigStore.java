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
}
