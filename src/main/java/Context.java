import java.util.HashMap;

/**
 * Where data is taken from: the geometry or an import. Also holds values shared between plug-ins.
 */
public enum Context {
    Geometry, Import;

    public static HashMap<String, Object> properties = new HashMap<String, Object>();
}
