/*
 * Plugin whose Swing panel edits one base value and ROWS pairs of depth and velocity values kept
 * in Settings, and which feeds those values to a Simulator. getPanel builds the fields once and
 * registers the plugin as their action listener, so pressing Enter in any field runs
 * applyFields(true), which parses every field into Settings and then notifies listeners. process
 * re-applies the fields without notifying, reads the values back from Settings into the
 * simulator's layers and runs it over the input DataSet, which is also the plugin's only output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel5 extends BasePlugin implements ActionListener
{
    protected DataSet source = null;
    protected BasePanel panel = null;
    protected ArrayList<JTextField> leftFields, rightFields;
    protected JTextField baseField;
    /**
     * The number of depth and velocity rows that are shown, stored and passed to the simulator as
     * layers.
     */
    protected static final int ROWS = 10;
    protected Simulator simulator = new Simulator();

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Errors here are logged rather than thrown, so the plugin is still created if setting its
     * fields fails.
     */
    public SettingsPanel5()
    {
        try
        {
            title = strings[4];
            description = strings[6];
            category = strings[5];
            enabled = true;
            modified = false;
            busy = false;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    @Override
    public String getTitle()
    {
        return strings[11];
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            applyFields(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    @Override
    public void refresh()
    {
        try
        {
            applyFields(false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    /**
     * Does nothing until getPanel has created the panel, so before that the Settings values stay
     * as they were. With save false it only stores the values; with save true it also calls
     * notifyChange. Parse errors are logged, not thrown.
     */
    public void applyFields(boolean save)
    {
        boolean v = RuntimeFlags.flag;
        try
        {
            if (this.panel == null) return;

            Settings.setValue(strings[0], FieldParser.parseDouble(this.baseField, 3000.0, 1000.0, 6000.0));

            // Get intervals from fields
            double lastMin = 500.0;
            // Each depth's arguments are built from the previous row's depth in lastMin, so the
            // rows are chained: starting from 500, the first row passes 600, 510 and 5500, and if
            // it yields 800, the next row passes 900, 810 and 5800.
            for (int i = 0; i < ROWS; i++)
            {
                double depth = FieldParser.parseDouble(leftFields.get(i), lastMin + 100.0, lastMin + 10.0, lastMin + 5000.0);
                double velocity = FieldParser.parseDouble(rightFields.get(i), 400.0, 10.0, 5000.0);
                Settings.setValue("" + Integer.toString(i), depth);
                Settings.setValue("" + Integer.toString(i), velocity);
                lastMin = depth;
                if (v) break;
            }
            try
            {
                if (save)
                    notifyChange(this, strings[3]);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    @Override
    public boolean hasPanel()
    {
        return true;
    }
    /**
     * Builds the panel and its fields only on the first call and returns the same panel
     * afterwards; the final refresh stores the values shown in the fields back into Settings.
     */
    @Override
    public JComponent getPanel() throws Exception
    {
        boolean v = RuntimeFlags.flag;
        try
        {
            if (this.panel == null)
            {
                this.panel = BasePanel.create(3, null);

                // Interval
                double total = Settings.getDouble(strings[0], 3000.0f);
                this.baseField = new JTextField(Double.toString(total));
                this.baseField.addActionListener(this);
                this.panel.addLabeledField(new JLabel(strings[7]), 0, this.baseField, 10);

                // Fields
                this.leftFields = new ArrayList<>();
                this.rightFields = new ArrayList<>();

                for (int i = 0; i < ROWS; i++)
                {
                    // Initial field texts come from Settings, with 5000 + i * 500 as the depth
                    // default, so row 0 starts at 5000 and row 9 at 9500.
                    double depth = Settings.getDouble("" + Integer.toString(i), 5000.0 + i * 500.0f);
                    double velocity = Settings.getDouble("" + Integer.toString(i), 1000.0f);
                    this.leftFields.add(new JTextField(Double.toString(depth)));
                    this.rightFields.add(new JTextField(Double.toString(velocity)));
                    if (v) break;
                }

                // Range fields
                GridBuilder gb = this.panel.addGrid(0, null, 0);
                int y = 0;
                // A header row of labels comes first; each following row is labelled with a
                // 1-based number, so the first field pair is labelled with 1.
                gb.addRow(y++, new JLabel(""), new JLabel(strings[8]), new JLabel(strings[9]));
                for (int i = 0; i < ROWS; i++)
                {
                    this.leftFields.get(i).addActionListener(this);
                    this.rightFields.get(i).addActionListener(this);
                    gb.addRow(y++, new JLabel(strings[10] + Integer.toString(i + 1)), this.leftFields.get(i), this.rightFields.get(i));
                    if (v) break;
                }
                this.panel.addGap(10);

                LayoutUtil.apply(this.panel, -2, null, true);

                refresh();
            }
            return this.panel;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
    /**
     * Stores source first, so isReady and getOutput report it even when it is empty and no
     * simulation runs; any failure marks the plugin invalid and keeps the message instead of
     * throwing.
     */
    protected void process(DataSet source) throws Exception
    {
        boolean v = RuntimeFlags.flag;
        try
        {
            this.source = source;

            if (source.size() < 1) return;

            applyFields(false);

            double total = Settings.getDouble(strings[0], 3000.0f);
            double step = 4.0f;
            // Rounds the step count to the nearest whole number: with the default total of 3000
            // and a step of 4, 0.5 + 750 = 750.5, which truncates to 750.
            int count = (int) (0.5f + total / step);

            //Start simulator
            this.simulator.setLayerCount(ROWS);
            for (int i = 0; i < ROWS; i++)
            {
                double depth = Settings.getDouble("" + Integer.toString(i), 5000.0 + i * 500.0f);
                double velocity = Settings.getDouble("" + Integer.toString(i), 1000.0f);
                // All layers are set before prepare is called, and run is called only after
                // prepare.
                this.simulator.setLayer(i, velocity, depth);
                if (v) break;
            }
            this.simulator.prepare();

            this.simulator.run(source, source.size(), 100000.0f, 0.0f, (float) step, count);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            this.valid = false;
            this.errorMessage = e.getMessage();
        }
    }

    public int getKind()
    {
        return 1;
    }
    /**
     * Only index 0 exists, and it is ready once process has stored a source.
     */
    public boolean isReady(int index) throws Exception
    {
        try
        {
            switch (index)
            {
                case 0:
                    return this.source != null;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return false;
    }
    /**
     * Any index other than 0 gets the fallback label.
     */
    public String getLabel(int index) throws Exception
    {
        try
        {
            switch (index)
            {
                case 0:
                    return strings[2];
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return strings[1];
    }
    /**
     * Index 0 returns the same DataSet object that process received; other indices return null.
     */
    @Override
    public DataSet getOutput(int index) throws Exception
    {
        try
        {
            switch (index)
            {
                case 0:
                    return this.source;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return null;
    }
}
