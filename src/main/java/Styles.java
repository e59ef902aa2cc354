import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes shared by the views and map layers.
 */
public class Styles {
    public static final Stroke basicStroke = new BasicStroke(1f);
    /** A profile line drawn on a map. */
    public static final Stroke profileStroke = new BasicStroke(3f);
}
