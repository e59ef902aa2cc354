import javax.swing.SwingUtilities;

/**
 * The program's start. Arguments naming a job run that job in this process; an argument naming a
 * startup action takes it without asking; otherwise the first screen asks.
 */
public class MainApplication {
    protected static MainApplication instance;

    protected WidgetManager widgetManager;

    public static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    /** The open main window's widget manager. */
    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    protected DatasetPanel datasetPanel;

    /** The tables of the open project, made anew when another project is open. */
    public DatasetPanel getDatasetPanel() throws Exception {
        DataTable table = AppContext.getInstance().getDataSource().getTable();
        if (datasetPanel == null || datasetPanel.getCurrentTab().data != table) {
            datasetPanel = new DatasetPanel(table);
        }
        return datasetPanel;
    }

    public static void main(final String[] args) {
        if (JobManager.getInstance().hasRequiredArgs(args)) {
            JobManager.getInstance().runFromArgs(args);
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (args.length > 0) {
                    Launcher.launch(args[0], 2, args);
                } else {
                    Launcher.launch(null, 1, args);
                }
            }
        });
    }
}
