/**
 * Smooths trace samples: each value becomes the mean of itself and its two neighbours.
 */
public class Smoother {

    public void smooth(float[] values) {
        if (values.length < 3) return;
        float previous = values[0];
        for (int i = 1; i < values.length - 1; i++) {
            float current = values[i];
            values[i] = (previous + current + values[i + 1]) / 3;
            previous = current;
        }
    }
}
