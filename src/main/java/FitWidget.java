import javax.swing.JLabel;

/**
 * The traces of the open project as points, given the columns a FitSettingsPanel fits or interpolates on each change.
 */
public class FitWidget extends BasePanel implements Refreshable {
    protected FitSettingsPanel fitPanel = new FitSettingsPanel();
    protected JLabel status = new JLabel(" ");
    protected DataSet points = new DataSet();

    public FitWidget() {
        super(Orientation.Vertical, 3, null);
        try {
            AppContext context = AppContext.getInstance();
            context.read(points, 0, context.getDataSource().getTable().getRowCount(), false);
            addComponent(fitPanel, 10);
            addComponent(status, 0);
            fitPanel.getDispatcher().addListener(this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onChanged(Object sender, Object arg) {
        fitPanel.plotPoints(points, "Interpolated");
        fitPanel.plotCurve(points, "Fit");
        status.setText(points.size() + " points");
    }
}
