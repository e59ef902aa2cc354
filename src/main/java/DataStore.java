/**
 * A store named by its path, which a schedule (Config) is attached to; PortfolioOptimizer makes one per optimizer.
 */
public class DataStore {
    protected String path;

    public DataStore(String path) {
        this.path = path;
    }
}
