/*
 * Checks that IntInputField rejects text below its minimum and that clamp raises such text to the
 * minimum.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IntInputFieldTest {

    @Test
    public void clampRaisesToMinimum() {
        IntInputField field = new IntInputField();
        field.setRange(1, 5);
        field.setText("0");
        assertFalse(field.validateInput());
        // The text 0 is below the minimum of 1, so clamp returns 1 and rewrites the text, ignoring
        // the argument 3.
        assertEquals(1, field.clamp(3));
        assertEquals("1", field.getText());
    }
}
