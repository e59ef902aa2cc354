import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows a synthetic 2D section: three reflectors, one flat and two dipping, each a Ricker wavelet.
 */
public class SyntheticWindow extends JFrame {
	protected BufferedImage image = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);

	public SyntheticWindow() {
		try {
			for (int x = 0; x < image.getWidth(); x++) {
				float[] trace = makeTrace(x, image.getHeight());
				for (int t = 0; t < trace.length; t++) {
					int gray = (int) (127.5 * (1 - Math.max(-1, Math.min(1, trace[t]))));
					image.setRGB(x, t, gray * 0x010101);
				}
			}
			setContentPane(new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
				}
			});
			setSize(600, 700);
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The samples of trace x, one per millisecond, with 25 Hz wavelets at the reflector times. */
	public static float[] makeTrace(int x, int samples) {
		double[] times = {100 + 0.3 * x, 250 - 0.2 * x, 400};
		float[] trace = new float[samples];
		for (int t = 0; t < samples; t++) {
			for (double time : times) {
				double a = Math.pow(Math.PI * 25 * (t - time) / 1000, 2);
				trace[t] += (float) ((1 - 2 * a) * Math.exp(-a));
			}
		}
		return trace;
	}
}
