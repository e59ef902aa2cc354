import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes XML documents.
 */
public class XmlUtil {

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document read(String filename) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
    }

    public static void write(Document doc, String filename) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(doc), new StreamResult(new File(filename)));
    }

    // child elements of parent with the given tag
    public static ArrayList<Element> getChildren(Element parent, String tag) {
        ArrayList<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) children.add((Element) node);
        }
        return children;
    }

    // first child element with the tag; null if missing, unless create adds it
    public static Element findChild(Element parent, String tag, boolean create) {
        ArrayList<Element> children = getChildren(parent, tag);
        if (!children.isEmpty()) return children.get(0);
        if (!create) return null;
        Element child = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(child);
        return child;
    }

    // the element's attribute as a number; def if it has none or it is not a number
    public static double getDouble(Element element, String name, double def) {
        try {
            if (!element.hasAttribute(name)) return def;
            return Double.parseDouble(element.getAttribute(name));
        } catch (Exception e) {
            return def;
        }
    }
}
