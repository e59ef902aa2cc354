import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes shared by the views.
 */
public class Styles {
    public static final Stroke lineStroke = new BasicStroke(1f);
}
