import java.awt.Graphics2D;

/**
 * What a layer or a tool draws with: the stage being drawn, the graphics, the colour scale and the pixel transform.
 */
public class DrawContext {
    public int stage;
    public Graphics2D graphics;
    public PlotArea plotArea;
    public Bounds2 transform;

    public DrawContext(Graphics2D graphics, PlotArea plotArea, Bounds2 transform) {
        this.graphics = graphics;
        this.plotArea = plotArea;
        this.transform = transform;
    }
}
