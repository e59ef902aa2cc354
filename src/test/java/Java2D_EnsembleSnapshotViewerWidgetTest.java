/*
 * Opens a generated gather file in the snapshot viewer, picks an ensemble with the spinner and
 * checks the rendered image. The image's columns must be that ensemble's trace objects, and its
 * gray levels must map a spike to black and a zero to mid gray.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Java2D_EnsembleSnapshotViewerWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheChosenEnsembleAsAnImage() throws Exception {
        Java2D_EnsembleSnapshotViewerWidget widget = new Java2D_EnsembleSnapshotViewerWidget();
        widget.open(StackingVelocityPickerWidgetTest.gatherFile(tmp.newFile(), 2, 2000, 1));
        // Setting the spinner switches the image to ensemble 1, whose key is 101.
        widget.ensembleSpinner.setValue(1);
        // assertSame shows that the image uses the ensemble's trace object itself, not a copy of
        // it.
        assertSame(widget.ensembles.get(1).traces.get(0), widget.image.columns[0]);
        assertEquals(101, widget.ensembles.get(1).key);

        BufferedImage image = widget.image.render();
        // The rendered image is 11 pixels wide.
        assertEquals(11, image.getWidth());
        // Only the low byte, the blue channel, is compared, so the alpha byte in getRGB does not
        // matter.
        assertEquals(0, image.getRGB(0, 50) & 0xff);    // spike: black
        assertEquals(127, image.getRGB(0, 10) & 0xff);  // zero: mid gray
    }
}
