/**
 * Obfuscator loop flags; they stay 0/false.
 */
public class Config {
    public static int flag;
    public static boolean abortLoops;

    /**
     * A schedule of segments (PortfolioOptimizer): segment n (from 1) covers the records first..last of a
     * data set and gives a row its alpha = a + b * load and beta = c + d * peak.
     * The file holds a line per segment: first last a b c d.
     */
    protected java.util.ArrayList<double[]> segments = new java.util.ArrayList<double[]>();
    /** The values the last evaluate gave. */
    public double alpha, beta;
    protected DataStore store;

    /** Reads the segments of the file; a file not written yet holds none. */
    public void load(String path) throws Exception {
        segments.clear();
        if (!FileUtil.isFile(path)) return;
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(path))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 6) continue;
            double[] segment = new double[6];
            for (int i = 0; i < 6; i++) segment[i] = Double.parseDouble(fields[i]);
            segments.add(segment);
        }
    }

    public void save(String path) throws Exception {
        StringBuilder text = new StringBuilder();
        for (double[] segment : segments) {
            for (int i = 0; i < 6; i++) text.append(i == 0 ? "" : " ").append(segment[i]);
            text.append('\n');
        }
        java.nio.file.Files.write(java.nio.file.Paths.get(path), text.toString().getBytes());
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public boolean hasSegment(int n) {
        return n >= 1 && n <= segments.size();
    }

    /** Sets alpha and beta of segment n for a row's load and peak; false if there is no segment n. */
    public boolean evaluate(int n, double load, double peak) {
        if (!hasSegment(n)) return false;
        double[] segment = segments.get(n - 1);
        alpha = segment[2] + segment[3] * load;
        beta = segment[4] + segment[5] * peak;
        return true;
    }

    /** Writes into column of the records' table each record's segment: the first covering it, 0 if none. */
    public void assignSegments(DataSet data, String column) throws Exception {
        int index = data.getColumns().addColumn(ProjectLoader.HEADERS, column, DataType.Int);
        for (int i = 0; i < data.size(); i++) {
            int segment = 0;
            for (int n = segments.size(); n >= 1; n--) {
                if (i >= segments.get(n - 1)[0] && i <= segments.get(n - 1)[1]) segment = n;
            }
            data.get(i).getRow().setInt(index, segment);
        }
    }

    /** The store the schedule's results are kept with. */
    public void attach(DataStore store) {
        this.store = store;
    }
}
