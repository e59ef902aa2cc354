import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Named settings values, kept in a file or an XML element.
 */
public class Message {
    protected Properties values = new Properties();

    public void putString(String key, String value) {
        values.setProperty(key, value);
    }

    public void putInt(String key, int value) {
        values.setProperty(key, Integer.toString(value));
    }

    public void putBoolean(String key, boolean value) {
        values.setProperty(key, Boolean.toString(value));
    }

    public boolean hasValue(String key) {
        return values.containsKey(key);
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }

    /** The value of key, or fallback when none is stored. */
    public String getString(String key, String fallback) {
        return values.getProperty(key, fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return hasValue(key) ? Boolean.parseBoolean(getValue(key)) : fallback;
    }

    public int getInt(String key) {
        return Integer.parseInt(getValue(key));
    }

    public double getDouble(String key) {
        return Double.parseDouble(getValue(key));
    }

    public void clear() {
        values.clear();
    }

    public void writeTo(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            values.store(out, null);
        }
    }

    public void readFrom(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            values.load(in);
        }
    }

    // one attribute per value; sorted and withEmpty are not used by this store
    public void writeTo(Element element, boolean sorted, boolean withEmpty) {
        for (String key : values.stringPropertyNames()) {
            element.setAttribute(key, values.getProperty(key));
        }
    }

    public void readFrom(Element element) {
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            values.setProperty(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
        }
    }

    /** The values stored under a section (keys "section.key"), as their own values without the prefix. */
    public Message getSection(String section) {
        Message part = new Message();
        String prefix = section + '.';
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(prefix)) part.putString(key.substring(prefix.length()), values.getProperty(key));
        }
        return part;
    }
}
