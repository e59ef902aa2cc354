import java.awt.Graphics2D;

/**
 * What a layer or a tool draws with: the stage being drawn, the graphics, the colour scale and the pixel transform.
 */
public class DrawContext {
    public int stage;
    public Graphics2D graphics;
    public ColorScale colorScale;
    public PixelTransform transform;

    public DrawContext(Graphics2D graphics, ColorScale colorScale, PixelTransform transform) {
        this.graphics = graphics;
        this.colorScale = colorScale;
        this.transform = transform;
    }
}
