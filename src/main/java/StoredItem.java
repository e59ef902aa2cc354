/*
 * Abstract base for items that carry a name, load state, display flags and a settings Message, and
 * that persist that Message as a single child element of a given XML parent. writeXml appends the
 * child element; readXml clears the settings, fills them from that child when it exists and then
 * calls the onLoaded hook, which subclasses can override.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class StoredItem
{
    public String name = StoredItem.strings[0];
    public LoadState state = LoadState.Pending;
    public double level = 0.0f;
    public boolean enabled = false;
    public String comment = "";
    public String source = "";
    public String tag = "";
    public int maxLength = 128;

    public Message settings = new Message();
    public boolean dirty = false;
    /**
     * A weak reference, so an item does not keep its owning Project reachable; it is null until
     * set.
     */
    public WeakReference<Project> owner = null;

    public boolean locked = false;
    public boolean visible = false;
    public boolean active = true;
    public ItemDetail detail;
    public String description = "";
    public boolean hidden = false;
    public static boolean strict = false;

    private static final String[] strings = new String[] {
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
                    key = 57;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public abstract boolean accepts(ProgressListener progress);
    public void writeXml(Element parent) throws Exception
    {
        try
        {
            Element element = parent.getOwnerDocument().createElement(strings[1]);
            this.settings.writeTo(element, false, false);
            parent.appendChild(element);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
    public void readXml(Element parent) throws Exception
    {
        try
        {
            // Clearing first means a parent without the child element leaves the settings empty
            // instead of keeping old values.
            this.settings.clear();
            Element element = XmlUtil.findChild(parent, strings[1], false);
            try
            {
                if (element != null)
                    this.settings.readFrom(element);
            }
            catch (Exception e)
            {
                throw e;
            }
            // onLoaded runs after every read that does not throw, whether or not the element was
            // found.
            onLoaded();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }
    /**
     * Empty by default; subclasses override it to act once the settings have been read.
     */
    protected void onLoaded()
    {
    }

    /** The job is not written with the project's items. */
    public boolean notSaved = false;
}
