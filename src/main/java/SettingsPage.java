/*
 * Holds the last data set passed to process, reports it as its single output component, and loads
 * it with a stored settings string into the active script module. Its name, category, description,
 * title, labels and settings key come from a static string table filled in by the class
 * initializer, which runs before the constructor reads it. storeValue writes the settings value
 * that the next process call reads back.
 */
import javax.swing.JComponent;

public class SettingsPage extends BasePlugin
{
	/**
	 * Set by process and read by getOutput and hasComponent; null until the first process call.
	 */
	protected DataSet component = null;

    public SettingsPage()
    {
        try
        {

            name = strings[2];
            category = strings[1];
            description = strings[3];
            enabled = true;
            canApplyMultiple = false;
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[4];
    }

    public void storeValue(String value)
    {
        // Written under strings[0], the same key process reads, so the value takes effect on the
        // next process call.
        try
        {
            // Remember our value.
            Settings.putString(strings[0], value);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public boolean hasPanel()
    {
        return false;
    }

    @Override
    public JComponent getPanel() throws Exception
    {
        return null;
    }

    @Override
    public DataSet getOutput(int index) throws Exception
    {
        try
        {
            DataSet result = null;
            // Only index 0 maps to a component; any other index yields null rather than an error.
            switch(index)
            {
                case 0:
                    result = component;
                    break;
            }
            return result;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public int getComponentCount()
    {
        return 1;
    }

    public boolean hasComponent(int index) throws Exception
    {
        try
        {
            boolean result = false;
            switch(index)
            {
                case 0:
                    result = component != null;
                    break;
            }
            return result;
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try
        {
            switch(index)
            {
                case 0:
                    return strings[5];
            }
            // Every index other than 0 gets the same fallback label.
            return strings[6];
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    protected void process(DataSet data) throws Exception
    {
        // Captured before the work so the toggle below flips the flag relative to its value on
        // entry.
        boolean suppressed = FileDumpPlugin.suppressOutput;
        try
        {
            // The data is kept before the readiness check, so getOutput returns it even when the
            // script is never loaded.
            component = data;

            String value = Settings.getString(strings[0], "");

            AppContext c = AppContext.getInstance();
            if(! c.isReady())
            {
                return;
            }
            ScriptModule theScript = c.getScriptHost().getModule();
            theScript.load(component, value);
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            // A failed load marks the plugin invalid and keeps the message instead of propagating
            // the exception.
            valid = false;
            errorMessage = e.getMessage();
        }

        // Reached after both success and a caught failure, but the early return for an unready
        // context skips it.
        if(AppContext.toggleOutput)
        {
            FileDumpPlugin.suppressOutput = ! suppressed;
        }
    }

    private static final String[] strings = new String[7];
    static
    {
        // Decode the obfuscated string table.
        String[] chunks = { "", "", "", "", "", "", "" };
        for(int index = 0; index < chunks.length; index++)
        {
            char[] ca = chunks[index].toCharArray();
            int count = ca.length;

            for(int i = 0; i < count; i++)
            {
                char c = ca[i];
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5, so positions 0 and 5 share 0x1d; the result is interned.
                switch(i % 5)
                {
                    case 0:
                        c ^= 0x1d;
                        break;
                    case 1:
                        c ^= 0x39;
                        break;
                    case 2:
                        c ^= 0x75;
                        break;
                    case 3:
                        c ^= 0x40;
                        break;
                    default:
                        c ^= 0x11;
                }
                ca[i] = c;
            }
            strings[index] = new String(ca).intern();
        }
    }
}
