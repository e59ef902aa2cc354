/*
 * Smooths every series of an incoming data set with a TraceFilter, using four ordered float bounds
 * and an integer window count kept in Settings. getPanel lazily builds text fields seeded from
 * Settings. Pressing Enter in a field or receiving an event runs applySettings, which parses and
 * stores the values and announces a change. process later reads the same Settings keys, configures
 * the filter, rewrites each series buffer in place and publishes the data set as output 0. The
 * panel fields and the data-set reference are the state shared between the UI path and the
 * processing path.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel
    extends BasePlugin
    implements Listener,
    ActionListener
{
    protected TraceFilter filter;
    protected Bounds bounds;
    /**
     * Last data set passed to process; it is null until then, which hasData and getOutput report.
     */
    protected DataSet dataset;
    /**
     * Scratch array reused across series and calls; process resizes it when a buffer's length
     * differs.
     */
    protected float[] values;
    protected BasePanel panel;
    protected JTextField lowCutField;
    protected JTextField lowPassField;
    protected JTextField highPassField;
    protected JTextField highCutField;
    protected JTextField countField;

    /**
     * Table of setting keys and labels built once per class. A key must use the same index
     * wherever it is read or written; for example, index 2 holds the window count in
     * applySettings, getPanel and process.
     */
    private static final String[] strings;
    static {
        String[] encoded={"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded=new String[17];
        for(int indexString=0; indexString<encoded.length; indexString++) {
            char[] charArray=encoded[indexString].toCharArray();
            for(int chI=0; chI<charArray.length; chI++) {
                charArray[chI]^=(chI%5==0)?38:((chI%5==1)?117:((chI%5==2)?112:((chI%5==3)?32:35)));
            }
            decoded[indexString]=new String(charArray).intern();
        }
        strings=decoded;
    }

    public SettingsPanel() {
        filter = new TraceFilter();
        bounds = new Bounds();
        dataset = null;
        values = null;
        try {
            name=strings[16];
            category=strings[14];
            description=strings[15];
            // bounds is handed to the filter once here; process later changes it through
            // bounds.set rather than calling setBounds again.
            filter.setBounds(bounds);
            enabled=true;
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public String getTitle() {
        return strings[13];
    }

    public void handleEvent(Object source) {
        try {
            applySettings(true);
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            applySettings(true);
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    protected void applySettings(boolean notify) {
        try {
            // The fields exist only after getPanel has built the panel, so before that nothing is
            // parsed or stored.
            if (panel == null) {
                return;
            }
            // Each bound after the first passes the value parsed just before it as its third
            // argument, chaining lowCut, lowPass, highPass and highCut in that order. The defaults
            // 5, 10, 35, 45 and 21 match the fallbacks in getPanel and process, so all three
            // places must change together.
            float lowCut = (float) FieldParser.parseDouble(lowCutField, 5., 0., 100.);
            float lowPass = (float) FieldParser.parseDouble(lowPassField, 10., lowCut, 120.);
            float highPass = (float) FieldParser.parseDouble(highPassField, 35., lowPass, 140.);
            float highCut = (float) FieldParser.parseDouble(highCutField, 45., highPass, 200.);
            Settings.setValue(strings[11], lowCut);
            Settings.setValue(strings[3], lowPass);
            Settings.setValue(strings[7], highPass);
            Settings.setValue(strings[6], highCut);
            int count = FieldParser.parseInt(countField, 21, 11, 121);
            try {
                Settings.setInt(strings[2], count);
                if (notify) {
                    // Notification is skipped when refresh calls in with notify false.
                    notifyChange(this, strings[12]);
                }
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public void refresh() {
        try {
            if (panel == null) {
                return;
            }
            applySettings(false);
        }
        catch (Exception t) {
            ErrorLog.log(t);
        }
    }

    @Override
    public boolean hasPanel() {
        return true;
    }

    @Override
    public JComponent getPanel() throws Exception {
        try {
            // Built only once; later calls return the same panel and fields, so edits persist
            // across calls.
            if (panel == null) {
                panel = new BasePanel(Orientation.Vertical, 0, null);
                GridBuilder grid = panel.addGrid(3, 0);
                int count = Settings.getInt(strings[2], 21);
                float lowCut = (float) Settings.getDouble(strings[11], 5.);
                float lowPass = (float) Settings.getDouble(strings[3], 10.);
                float highPass = (float) Settings.getDouble(strings[7], 35.);
                float highCut = (float) Settings.getDouble(strings[6], 45.);
                countField = new JTextField(Integer.toString(count));
                lowCutField = new JTextField(Float.toString(lowCut));
                lowPassField = new JTextField(Float.toString(lowPass));
                highPassField = new JTextField(Float.toString(highPass));
                highCutField = new JTextField(Float.toString(highCut));
                countField.addActionListener(this);
                lowCutField.addActionListener(this);
                lowPassField.addActionListener(this);
                highPassField.addActionListener(this);
                highCutField.addActionListener(this);
                grid.addRow(0, new JLabel(strings[9]), countField);
                grid.addRow(1, new JLabel(strings[10]), lowCutField);
                grid.addRow(2, new JLabel(strings[5]), lowPassField);
                grid.addRow(3, new JLabel(strings[4]), highPassField);
                grid.addRow(4, new JLabel(strings[8]), highCutField);
                panel.addGap(10);
            }
            return panel;
        }
        catch (Exception t) {
            ErrorLog.log(t);
            // Unlike the other handlers, this rethrows after logging, so the caller learns the
            // panel could not be built.
            throw t;
        }
    }

    protected void process(DataSet data) throws Exception {
        int loopFlag = Constants.flowFlag;
        try {
            // Stored before filtering, so getOutput returns this same object, whose buffers are
            // modified in place.
            dataset=data;
            int count = Settings.getInt(strings[2], 21);
            float lowCut = (float) Settings.getDouble(strings[11], 5.);
            float lowPass = (float) Settings.getDouble(strings[3], 10.);
            float highPass = (float) Settings.getDouble(strings[7], 35.);
            float highCut = (float) Settings.getDouble(strings[6], 45.);
            // Bounds and window are set once per call, before any series, so every series in one
            // pass is smoothed with the same settings.
            bounds.set(lowCut, lowPass, highPass, highCut);
            filter.setWindow(count);
            int index = 0;
            do {
                // Returns when index reaches the series count; an empty data set returns at once.
                if (index>=data.size()) {
	                return;
	            }
                Series series = data.get(index);
                // Series without data are left untouched.
                if (series.hasData()) {
                    Buffer buffer = series.getBuffer();
                    try {
                        if (values == null) {
                            values = new float[buffer.size()];
                        }
                    }
                    catch (Exception e) {
                        throw e;
                    }
                    try {
                        // Reallocates only when the length changes: two buffers of 100 samples
                        // share one array, and a following 120-sample buffer gets a new one.
                        if (values.length != buffer.size()) {
                            values = new float[buffer.size()];
                        }
                    }
                    catch (Exception e) {
                        throw e;
                    }
                    buffer.read(values);
                    // The interval comes from each buffer's own step, so series with different
                    // sampling steps are smoothed with their own spacing.
                    filter.setInterval(buffer.getStep());
                    filter.smooth(values, values.length);
                    buffer.setValues(values, values.length);
                }
                index++;
            } while (loopFlag == 0);
        }
        catch (Exception t) {
            ErrorLog.log(t);
            // On failure the plugin is marked invalid with the exception message; series processed
            // before the error keep their filtered values.
            valid=false;
            errorMessage=t.getMessage();
        }
    }

    public int getPriority() {
        return 1;
    }

    /**
     * Only output 0 exists; it has data once process has stored a non-null data set.
     */
    public boolean hasData(int index) throws Exception {
        Exception t = null;
        try {
            try {
	            if (index==0) {
	                return dataset != null;
	            }
	            else {
                    return false;
                }
            }
            catch (Exception e) {
                t=e;
            }
        }
        catch (Exception e) {
            t=e;
        }
        if(t!=null) throw t;
        return false;
    }

    /**
     * Index 0 gets its own name entry; any other index gets entry 0.
     */
    public String getName(int index) throws Exception {
        try {
            if (index == 0) {
                return strings[1];
            }
        }
        catch (Exception t) {
            throw t;
        }
        return strings[0];
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        try {
            if (index==0) {
                return dataset;
            }
            return null;
        }
        catch (Exception t) {
            throw t;
        }
    }
}
