/**
 * A mouse tool of a chart (AnalysisRun.addPicker): it gets the chart's mouse events, draws over the layers and tells its
 * listeners of a result.
 */
public abstract class Tool extends Notifier {
    public static boolean guard;           //obfuscator loop flag, stays false
    public boolean needsRepaint = false;
    public boolean moved = false;

    public abstract void onMouseEvent(CanvasEvent event);

    public abstract void draw(DrawContext context);

    /** Drops what the tool holds so far. */
    public abstract void reset();
}
