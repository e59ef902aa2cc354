import javax.swing.JLabel;

/**
 * The traces of the open project selected by azimuth with an AnglePanel; tells how many are included.
 */
public class AngleWidget extends BasePanel implements Refreshable {
    protected AnglePanel anglePanel = new AnglePanel();
    protected JLabel status = new JLabel(" ");
    protected DataSet traces = new DataSet();

    public AngleWidget() {
        super(Orientation.Vertical, 3, null);
        try {
            AppContext context = AppContext.getInstance();
            context.read(traces, 0, context.getDataSource().getTable().getRowCount(), false);
            addComponent(anglePanel, 0);
            addComponent(status, 0);
            anglePanel.getUpdateHandler().addListener(this);
            onChanged(this, null);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Marks the traces again, hiding the layers of those left out. */
    public void onChanged(Object sender, Object arg) {
        anglePanel.applyAngles(traces, true);
        int included = 0;
        for (int i = 0; i < traces.size(); i++) {
            if (traces.get(i).included) included++;
        }
        status.setText(included + " of " + traces.size() + " traces included");
    }
}
