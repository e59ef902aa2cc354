/*
 * Opens a gather of three ensembles whose event lies on a 2000 moveout with amplitude 2, and
 * checks the profile has one stacked column per ensemble, each reaching 2 at sample 50, the 0.2 s
 * event at 4 ms; stacking again with 4000 leaves the event misaligned, so the value drops below 1.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StackProfileCompositeWidgetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void profileHoldsOneStackPerEnsembleFlattenedByTheVelocity() throws Exception {
        StackProfileCompositeWidget widget = new StackProfileCompositeWidget();
        widget.open(StackingVelocityPickerWidgetTest.gatherFile(tmp.newFile(), 3, 2000, 2));
        float[][] profile = widget.image.columns;
        assertEquals(3, profile.length);
        for (float[] stack : profile) assertEquals(2, stack[50], 1e-6);

        widget.velocityField.setText("4000");
        widget.showData();
        assertTrue(widget.image.columns[0][50] < 1);
    }
}
