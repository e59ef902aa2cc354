/*
 * Builds the image export view. It reads the project's data once, which gives the grouping panel
 * its source and the shot options their header. It then hands the grouping, type selector and
 * option panels to the export panel and stacks them all vertically. A change of sort type is
 * passed on to the grouping panel.
 */
import javax.swing.JLabel;

/**
 * Shot images of the open project: the grouping, the sort type, the plot options and the image export over them.
 */
public class ImageExportWidget extends BasePanel implements Refreshable {
    protected GroupingPanel grouping = new GroupingPanel();
    protected ShotTypeSelector typeSelector = new ShotTypeSelector();
    protected ShotOptionsPanel shotOptions = new ShotOptionsPanel();
    protected ImageExportPanel exportPanel = new ImageExportPanel();

    public ImageExportWidget() {
        super(Orientation.Vertical, 4, null);
        try {
            DataSet data = new DataSet();
            AppContext.getInstance().read(data, 0, 1, false);
            grouping.setSource(data);
            shotOptions.setHeader(data.getColumns());
            // All of the export panel's collaborators are set before register and refreshStatus
            // run. The same panel objects are then added to this view, so what the user edits is
            // what the export reads.
            exportPanel.firstSource = new AxisRangePanel("Across");
            exportPanel.secondSource = new AxisRangePanel("Down");
            exportPanel.configStore = AppContext.getInstance().getConfigStore();
            exportPanel.dataProcessor = new DataProcessor();
            exportPanel.plotSetup = new PlotSetup();
            exportPanel.dataTransformer = new DataTransformer();
            exportPanel.dataAdjuster = new DataAdjuster();
            exportPanel.groupingPanel = grouping;
            exportPanel.shotOptions = shotOptions;
            exportPanel.shotTypeSelector = typeSelector;
            exportPanel.register();
            typeSelector.getNotifier().addListener(this);
            addLabeledField(new JLabel("Sorted by"), 0, typeSelector, 1);
            addComponent(grouping, 0);
            addComponent(shotOptions, 0);
            addComponent(exportPanel.firstSource, 0);
            addComponent(exportPanel.secondSource, 0);
            addComponent(exportPanel.plotSetup, 0);
            addComponent(exportPanel.dataTransformer, 0);
            addComponent(exportPanel.dataAdjuster, 0);
            addComponent(exportPanel.dataProcessor, 0);
            addComponent(exportPanel, 0);
            exportPanel.refreshStatus();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** The grouping offers the pair of keys of the chosen sort type. */
    public void onChanged(Object sender, Object arg) {
        // Only typeSelector is registered as a source, so the sender is not checked.
        grouping.setMode(typeSelector.getShotType());
    }
}
