import java.awt.Color;

/**
 * Colour scale of a chart over the value range its layers gave: blue at the least value to red at the greatest.
 */
public class ColorScale {
    protected double minimum, maximum;

    public ColorScale(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public boolean inRange(float value) {
        return value >= minimum && value <= maximum;
    }

    public Color colorOf(float value) {
        float f = maximum > minimum ? (float) ((value - minimum) / (maximum - minimum)) : 0f;
        f = Math.max(0f, Math.min(1f, f));
        if (inverted) f = 1f - f;
        return new Color(f, 0f, 1f - f);
    }

    /** The colours run from red at the least value to blue (PaletteMode.Inverted). */
    public boolean inverted = false;
}
