import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The program's context: the work folder, the open project and its window, and the view preferences.
 */
public class AppContext {
    // Obfuscator loop flags; they stay false.
    public static boolean trackUsage, altToggle, debugMode, flowFlag, flag, flipGuards, flipSinglePass, statusFlag, active, trackPasses;

    public static int threadCount = 1;
    public static boolean projectOpened = false;

    /** System property that points the work folder elsewhere. */
    public static final String WORK_DIR_PROPERTY = "workdir";

    protected static AppContext instance;

    public HashMap<String, Object> properties = new HashMap<String, Object>();
    protected String name = "";
    protected JFrame mainWindow;
    protected ConfigStore configStore = new ConfigStore();

    protected boolean featureShown = false;
    protected boolean autoRange = true;
    protected double distance = 0.0;
    protected double maxDistance = 100.0;
    protected boolean useAngle = false;
    protected double rotation = 0.0;
    protected double elevation = Math.PI / 4;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** The folder holding the projects, one folder each; ends with a separator. */
    public static String getWorkDir() {
        String dir = System.getProperty(WORK_DIR_PROPERTY, getInstance().getHomeDir() + File.separator + "projects");
        return dir + File.separator;
    }

    public String getHomeDir() {
        return System.getProperty("user.home");
    }

    public void initialize() {
        FileUtil.makeDirs(getWorkDir());
    }

    /** Keeps the program's window and shows it; closing it ends the program. */
    public void register(JFrame frame) {
        mainWindow = frame;
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /** Sets the open project by its name; its tables are the data source. */
    public void setName(String name) {
        this.name = name;
        dataSource = new Project(getWorkFolder());
    }

    public String getName() {
        return name;
    }

    /** Redraws the window after the preferences changed. */
    public void refresh() {
        if (mainWindow != null) {
            mainWindow.repaint();
        }
    }

    public ConfigStore getConfigStore() { return configStore; }

    public boolean isFeatureShown() { return featureShown; }
    public void setFeatureShown(boolean featureShown) { this.featureShown = featureShown; }
    public boolean isAutoRange() { return autoRange; }
    public void setAutoRange(boolean autoRange) { this.autoRange = autoRange; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public double getMaxDistance() { return maxDistance; }
    public void setMaxDistance(double maxDistance) { this.maxDistance = maxDistance; }
    public boolean isUseAngle() { return useAngle; }
    public void setUseAngle(boolean useAngle) { this.useAngle = useAngle; }
    public double getRotation() { return rotation; }
    public void setRotation(double rotation) { this.rotation = rotation; }
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }

    // Tool menu and sort
    protected DataSource dataSource;
    protected ArrayList<Metric> metrics = new ArrayList<Metric>();
    protected ModelParams modelParams = new ModelParams();
    protected MergeSorter sorter;
    protected ProgressMonitor jobMonitor;

    public DataSource getDataSource() { return dataSource; }
    public ArrayList<Metric> getMetrics() { return metrics; }
    public void setSorter(MergeSorter sorter) { this.sorter = sorter; }

    /** The tables of the shot and of the receiver stations of the open project. */
    public SourceTable getPrimaryTable() throws Exception {
        return getDataSource().query(ShotType.Shot.name(), "", ColumnNames.names);
    }

    public SourceTable getSecondaryTable() throws Exception {
        return getDataSource().query(ShotType.Receiver.name(), "", ColumnNames.names);
    }

    /** Folder of the open project. */
    public String getWorkFolder() {
        return getWorkDir() + name;
    }

    /** Reads count records of the current table from start into data, with their samples when asked. */
    public void read(DataSet data, int start, int count, boolean withSamples) throws Exception {
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for (int i = start; i < Math.min(start + count, getDataSource().getTable().getRowCount()); i++) rows.add(i);
        readRows(data, rows, withSamples);
    }

    /** Extended mode (system property "extended") adds the expert items to the tool menu. */
    public boolean isExtendedMode() {
        return Boolean.getBoolean("extended");
    }

    /** A menu action stops a running sort. */
    public void beforeMenuAction() {
        if (sorter != null) sorter.dirty = true;
    }

    public void applyParams(ModelParams params) {
        modelParams = params;
        refresh();
    }

    /** Closes the project's window as its close button does. */
    public void close() {
        if (mainWindow != null) mainWindow.dispatchEvent(new WindowEvent(mainWindow, WindowEvent.WINDOW_CLOSING));
    }

    /** Sets the view preferences back to their defaults. */
    public void reset() {
        featureShown = false;
        autoRange = true;
        distance = 0.0;
        maxDistance = 100.0;
        useAngle = false;
        rotation = 0.0;
        elevation = Math.PI / 4;
        refresh();
    }

    /** Runs the sort as a job. */
    public void runSorter() {
        submit(sorter);
    }

    /**
     * Runs a job on its own thread; a monitor shows its progress, read from a tracker on a timer, and its
     * Cancel sets the job's flag. The job's comment shows when it refuses or fails.
     */
    public void submit(final StoredItem job) {
        final ProgressTracker tracker = new ProgressTracker();
        jobMonitor = new ProgressMonitor(mainWindow, job.name, "", 0, 100);
        final ProgressMonitor monitor = jobMonitor;
        final Timer timer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                monitor.setProgress((int) tracker.consumeProgress());
                if (tracker.isEntryDone(ProgressTracker.STATUS_SLOT)) monitor.setNote(tracker.consumeEntry(ProgressTracker.STATUS_SLOT) + tracker.getEstimatedRemaining());
                if (monitor.isCanceled()) job.dirty = true;
            }
        });
        timer.start();
        new Thread(new Runnable() {
            public void run() {
                final boolean done = job.accepts(tracker) && !job.enabled;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        timer.stop();
                        monitor.close();
                        if (!done) JOptionPane.showMessageDialog(mainWindow, job.comment, job.name, JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        }).start();
    }

    // Processing flow: the reads of SequenceJob
    protected boolean headersOnly = false;
    protected boolean dualBin = false;

    public boolean isOpen() {
        return dataSource != null;
    }

    /** Reads the header rows only, whatever the reads ask. */
    public void setHeadersOnly(boolean headersOnly) {
        this.headersOnly = headersOnly;
    }

    public boolean isDualBin() {
        return dualBin;
    }

    /** Reads the traces whose header value in the first column is the shot. */
    public void readShot(DataSet data, int shot, boolean withSamples) throws Exception {
        readMatching(data, new int[] { 0 }, new int[] { shot }, withSamples);
    }

    /** Reads the traces whose header value in column is the bin. */
    public void readBin(DataSet data, int bin, int column, boolean withSamples) throws Exception {
        readMatching(data, new int[] { column }, new int[] { bin }, withSamples);
    }

    /** Reads the traces of the bin (first, second) held in column and the next one. */
    public void readDualBin(DataSet data, int first, int second, int column, boolean withSamples) throws Exception {
        readMatching(data, new int[] { column, column + 1 }, new int[] { first, second }, withSamples);
    }

    protected void readMatching(DataSet data, int[] columns, int[] values, boolean withSamples) throws Exception {
        SourceTable table = getDataSource().getTable();
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < table.getRowCount(); i++) {
            boolean match = true;
            for (int c = 0; c < columns.length; c++) match &= table.getInt(i, columns[c]) == values[c];
            if (match) rows.add(i);
        }
        readRows(data, rows, withSamples);
    }

    /** Adds the header rows to data; their samples come from the project's trace file. */
    protected void readRows(DataSet data, ArrayList<Integer> rows, boolean withSamples) throws Exception {
        DataSet all = new DataSet();
        getDataSource().getTable().copyTo(all);
        data.columns = all.getColumns();
        if (!withSamples || headersOnly) {
            for (int i : rows) data.records.add(all.get(i));
            return;
        }
        try (RandomAccessFile traces = new RandomAccessFile(FileUtil.combine(getWorkFolder(), ProjectLoader.TRACES), "r")) {
            FileHeader header = new FileHeader(traces);
            long first = traces.getFilePointer();
            byte[] bytes = new byte[header.numSamples * 4];
            float[] samples = new float[header.numSamples];
            for (int i : rows) {
                traces.seek(first + (long) i * bytes.length);
                traces.readFully(bytes);
                ByteBuffer.wrap(bytes).asFloatBuffer().get(samples);
                Series record = all.get(i);
                record.getBuffer().setValues(samples, samples.length);
                data.records.add(record);
            }
        }
    }
    // Table dialogs
    protected boolean dirty = false;
    protected IndexList leftIndex = new IndexList();
    protected IndexList rightIndex = new IndexList();

    /** Marks the open project as changed or saved. */
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /**
     * Key to row of the shot and of the receiver station table. The tables' key column is not named
     * anywhere (its name is blanked), so nothing fills them and they stay empty.
     */
    public IndexList getLeftIndex() { return leftIndex; }
    public IndexList getRightIndex() { return rightIndex; }
    /** The groups of the shot and of the receiver table: a group per station row, its columns as items. */
    public IndexMap<ResultGroup> getPrimaryIndex() throws Exception {
        return groupRows(getPrimaryTable());
    }

    public IndexMap<ResultGroup> getSecondaryIndex() throws Exception {
        return groupRows(getSecondaryTable());
    }

    protected IndexMap<ResultGroup> groupRows(DataTable table) throws Exception {
        IndexMap<ResultGroup> groups = new IndexMap<ResultGroup>();
        for (int row = 0; row < table.getRowCount(); row++) {
            ResultGroup group = new ResultGroup();
            group.id = group.start = group.end = row;
            group.count = table.getColumnCount();
            for (int col = 0; col < group.count; col++) {
                if (table.getColumnType(col) != DataType.Text) group.items.add(new ResultItem(table.getColumnName(col), table.getDouble(row, col)));
            }
            groups.put(group, row);
        }
        return groups;
    }

    /** Reads the first count records of the ids (rows of the current table) into data. */
    public void load(DataSet data, long[] ids, int count, boolean withSamples) throws Exception {
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) rows.add((int) ids[i]);
        readRows(data, rows, withSamples);
    }

    /** The gather index of the open project: a row per gather (Ensemble), kept in the project's table of that name. */
    public SourceTable getTable() throws Exception {
        return getDataSource().query(Ensemble.class.getName(), "", ColumnNames.names);
    }

    /** A job writes table files of the project between beginWrite and endWrite; nothing is held meanwhile. */
    public void beginWrite() {
    }

    /** The project's tables are read again from their files. */
    public void endWrite() {
        dataSource = new Project(getWorkFolder());
    }

    /** System property with the whole JDBC URL of the database, e.g. jdbc:postgresql://localhost/NAME?user=U&password=P. */
    public static final String DATABASE_PROPERTY = "database";
    protected Database database;

    /** The database of the URL in the system property "database", connected when first asked for. */
    public synchronized Database getDatabase() throws Exception {
        if (database == null) {
            database = new DatabaseConnector(false, System.getProperty(DATABASE_PROPERTY, ""));
        }
        return database;
    }

    /** A data set that a search rebuilt becomes active or not; the window redraws when refresh. */
    public void update(DataSet2 data, boolean active, boolean refresh) {
        data.setActive(active);
        if (refresh) refresh();
    }

    /** Redraws the window; with clear the data set's records go first, with clearColumns its columns too. */
    public void redraw(DataSet2 data, boolean clear, boolean clearColumns) {
        if (clear) data.reset(clearColumns);
        refresh();
    }

    /** The raster that survey grids (GridLayer) are laid on. */
    protected Scale scale = new Scale();

    public Scale getScale() {
        return scale;
    }

    // Models, grids and their jobs
    protected EikonalParams eikonalParams;

    /** The Eikonal 3D model set up last; null before. */
    public EikonalParams getEikonalParams() { return eikonalParams; }
    public void setEikonalParams(EikonalParams eikonalParams) { this.eikonalParams = eikonalParams; }

    /** A new, empty map layer. */
    public Layer newLayer() {
        return new Layer();
    }

    /** Writes the open project's trace-header table back to its folder. */
    public void commit() throws Exception {
        getDataSource().saveColumn(getDataSource().getTable(), null);
    }

    // Layered velocity model
    protected double velocity = 1000.0;

    /** The velocity (m/s) a layered velocity model takes above its top. */
    public double getVelocity() { return velocity; }

    // Load options
    protected LoadOptions options = new LoadOptions();

    /** The options of the project's data: its column group and reference area. */
    public LoadOptions getOptions() { return options; }

    // Fit panels: the reference-level model
    protected CurrentItem<ReferenceSurface> configs = new CurrentItem<ReferenceSurface>();

    /** The reference-level model in use (FitSettingsPanel); nothing chooses one yet, so it is null. */
    public CurrentItem<ReferenceSurface> getConfigs() {
        return configs;
    }

    // Line profiles (LwrsWidget)
    public static boolean enabled;          //obfuscator loop flag, stays false
    protected SelectionSet selectionSet = new SelectionSet();

    /** The profiles selected in the profile list. */
    public SelectionSet getSelectionSet() {
        return selectionSet;
    }

    /** Samples per trace of the open project's trace file. */
    public int getSampleCount() throws Exception {
        try (RandomAccessFile traces = new RandomAccessFile(FileUtil.combine(getWorkFolder(), ProjectLoader.TRACES), "r")) {
            return new FileHeader(traces).numSamples;
        }
    }

    /** Readies records for analysis: drops the inactive ones when activeOnly, sets their value ranges when ranges. */
    public void prepare(DataSet data, boolean activeOnly, boolean ranges) {
        if (activeOnly) data.records.removeIf(record -> !record.isValid());
        if (ranges) ColumnUtil.updateCalculated(data);
    }

    /**
     * The semblance of the records over time (the stacking-velocity semblance at no moveout), kept in the processing flow's
     * store under the data set's key: one record of a value per sample.
     */
    public void compute(DataSet data) {
        DataSet result = new DataSet();
        Ensemble gather = new Ensemble();
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            Buffer buffer = data.get(i).getBuffer();
            if (buffer.size() == 0) continue;
            if (count == 0) {
                count = buffer.size();
                gather.interval = buffer.getStep();
            }
            float[] trace = new float[count];
            buffer.read(trace);
            gather.traces.add(trace);
            gather.offsets.add(0.0);
        }
        if (count > 0) {
            float[] semblance = StackingVelocityPickerWidget.semblance(gather, new double[] { Double.POSITIVE_INFINITY })[0];
            Series record = result.addRecord();
            record.getBuffer().setValues(semblance, semblance.length);
            record.getBuffer().setStep((float) gather.interval);
        }
        configStore.put(data.getKey(), result);
    }

    // Processing flow: the script stage
    public static boolean toggleOutput;     //obfuscator loop flag, stays false
    protected ScriptHost scriptHost;

    /** A script engine is there to run the flow's scripts. */
    public boolean isReady() {
        return getScriptHost().engine != null;
    }

    public ScriptHost getScriptHost() {
        if (scriptHost == null) scriptHost = new ScriptHost();
        return scriptHost;
    }

    // Processing flow: the velocity picker
    protected SemblanceEngine engine = new SemblanceEngine();

    /** The picker searches a wide grid first in the extended mode. */
    public boolean useWideSearch() {
        return isExtendedMode();
    }

    public SemblanceEngine getEngine() {
        return engine;
    }

    // Segment corrections (PortfolioOptimizer)

    /** A mode gate: no setting turns it on, so it answers false. */
    public boolean isFullMode() {
        return false;
    }

    /** Keeps value under key in the settings unless the key holds one: the key's default. */
    public void putDefault(String key, double value) {
        if (!Settings.contains(key)) Settings.setValue(key, value);
    }

    // Layered model map and profiles
    protected ProjectPolygon polygon = new ProjectPolygon();

    /** The project's polygon, drawn on the model map. */
    public ProjectPolygon getPolygon() { return polygon; }

    /** A user action in a profile widget: nothing in the program waits on one, so there is nothing to note. */
    public static void notifyAction() { }

    // Models of ModelSetupDialog (Layered, Eikonal 3D, FWI 3D), interpolation layers
    protected DataSeries fwiParams;
    protected LayeredParams layeredParams;
    protected DataTable vpModel, vsModel;

    public JFrame getMainWindow() {
        return mainWindow;
    }

    /** Lengths in feet rather than metres; no setting chooses feet, so the project is metric. */
    public boolean isImperialUnits() {
        return false;
    }

    /** The tables of the open project in the main window. */
    public DatasetPanel getTableView() throws Exception {
        return MainApplication.getInstance().getDatasetPanel();
    }

    /** The FWI 3D model set up last; null before. */
    public DataSeries getFwiParams() {
        return fwiParams;
    }

    public void setFwiParams(DataSeries fwiParams) {
        this.fwiParams = fwiParams;
    }

    public void setLayeredParams(LayeredParams layeredParams) {
        this.layeredParams = layeredParams;
    }

    /** The folder of the project's models of a kind (a folder per model); ends with a separator. */
    protected String getModelFolder(ProjectType type) {
        return FileUtil.combine(getWorkFolder(), type.name()) + File.separator;
    }

    public String getLayeredProjectFolder() {
        return getModelFolder(ProjectType.Layered);
    }

    public String getEikonalProjectFolder() {
        return getModelFolder(ProjectType.Eikonal3D);
    }

    public String getFwiProjectFolder() {
        return getModelFolder(ProjectType.FWI3D);
    }

    /** The names of the layered models: the folders in their folder. */
    public ArrayList<String> getLayerModelNames() {
        return FileUtil.list(getLayeredProjectFolder(), false, true);
    }

    /** The P- and S-velocity model tables a water layer is checked against; nothing loads them yet, so they are null. */
    public DataTable getVpModel() {
        return vpModel;
    }

    public DataTable getVsModel() {
        return vsModel;
    }
}
