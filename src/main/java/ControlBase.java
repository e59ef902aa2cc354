import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class ControlBase implements Listener {
    protected ArrayList<WeakReference<ControlListener>> listeners = new ArrayList<WeakReference<ControlListener>>();              //list of listeners of component
    protected int width;                      // width of a control in grid units (never negative)
    protected int height;                      // height of a control in grid units (never negative)
    protected String name;                      //tag string of the control
    protected String label;                     //label string of the control
    protected ComponentModel model;     // model of the control (a new one is created if none is given)
    private static final String[] strings;

    static {
        strings = new String[] { decrypt(""), decrypt(""), decrypt("") };
    }

    // Decodes the obfuscated string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Returns component's ComponentModel.
     * @return ComponentModel of the component.
     */
    public ComponentModel getModel() {
        return model;
    }

    /**
     * Returns component's tag string.
     * @return Tag string
     */
    public String getName() {
        return name;
    }

    /**
     * Returns component's user defined label string.
     * @return Label string
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns component's grid width.
     * @return Grid width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns component's grid height.
     * @return Grid height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the value of a component.
     * @return String representation of value of component.
     * @throws Exception Throws generic exception
     */
    public String getValue() throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Gets the value of a component bounded between the given max and min values
     * @param value value to be set
     * @param max maximum value allowed
     * @param min minimum value allowed
     * @return bounded value
     * @throws Exception throws generic exception
     */
    public double evaluate(double value, double max, double min) throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Gets the value of a component bounded between the given max and min values
     * @param value magnitude to be set
     * @param max maximum magnitude allowed
     * @param min minimum magnitude allowed
     * @return bounded value
     * @throws Exception throws generic exception
     */
    public int evaluate(int value, int max, int min) throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Gets list of category items contained in a component.
     * @return String List representing component's selectable category items
     * @throws Exception Throws generic exception
     */
    public ArrayList<String> getItems() throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Parses the given value string.
     * @param value Value to be parsed
     * @return Parsed value string
     * @throws Exception Throws generic exception
     */
    public String parse(String value) throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Parses the given value string as a number.
     * @param value Value to be parsed
     * @param bounds Bounds to parse against
     * @param precision Precision to parse against
     * @param defaultValue Default value
     * @return Parsed value number
     * @throws Exception Throws generic exception
     */
    public double parseBounded(String value, double bounds, double precision, double defaultValue) throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Parses the given value string as an integer.
     * @param value Value to be parsed
     * @param bounds Bounds to parse against
     * @param precision Precision to parse against
     * @param defaultValue Default value
     * @return Parsed value magnitude
     * @throws Exception Throws generic exception
     */
    public int parseBoundedInt(String value, int bounds, int precision, int defaultValue) throws Exception {
        throw new Exception(strings[0]);
    }

    /**
     * Create a JComponent representation of the component.
     * @return handle to the component that has been created
     */
    public abstract JComponent createComponent();

    /**
     * Refreshes component state.
     */
    public abstract void refresh();

    /**
     * ControlBase constructor: assigns the component its ComponentModel, tag, label and grid size.
     * @param model ComponentModel of the component (a new one is created if null)
     * @param tag Tag string for component
     * @param label Label string for component
     * @param width Number of columns in grid width
     * @param height Number of rows in grid height
     */
    public ControlBase(ComponentModel model, String tag, String label, int width, int height) {
        try {
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);

            this.name = tag;
            if (name.isEmpty() == true)
                name = strings[1];

            try {
                this.label = label;
                if (this.label.isEmpty() == true)
                    this.label = strings[2];

                this.model = model;
                if (this.model == null)
                    this.model = new ComponentModel();
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Listener handle event override: refreshes the component and notifies its listeners.
     * @param data event data (unused)
     */
    @Override
    public void handleEvent(Object data) {
        try {
            refresh();
            notifyListeners(null);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Removes all listeners from listener list.
     */
    public void clearListeners() {
        try {
            listeners.clear();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Adds listener object (WeakReference) to list of listeners of component.
     * @param listener Listener object
     */
    public void addListener(ControlListener listener) {
        try {
            if (listener != null)
                listeners.add(new WeakReference<ControlListener>(listener));
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Notifies listeners with updated event data (removes any WeakReferences that have terminated).
     * @param data Component's value
     */
    public void notifyListeners(Object data) {
        int mode = Flags.mode;
        try {
            // with a non-zero mode the notified listener is removed as well and only one pass is made
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ControlListener l = listeners.get(i).get();
                if (l != null) {
                    l.controlChanged(this, data);
                    if (mode != 0) {
                        listeners.remove(i);
                        break;
                    }
                }
                else {
                    listeners.remove(i);
                    if (mode != 0) break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
