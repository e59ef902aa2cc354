/*
 * Checks that DoubleInputField clamps its text to the range set by setRange and that validateInput
 * rejects both non-numeric and out-of-range text.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DoubleInputFieldTest {

    /**
     * Gives the tests a package-visible way to call setRange.
     */
    static class Field extends DoubleInputField {
        void range(double min, double max) { setRange(min, max); }
    }

    @Test
    public void clampKeepsValueInRange() {
        Field field = new Field();
        field.range(0, 10);
        // With the text not yet set, the argument 5 is shown and returned.
        assertEquals(5, field.clamp(5), 0);      // first call only shows the value
        field.setText("12.5");
        // The text 12.5 is above the maximum of 10, so clamp returns 10 and rewrites the text,
        // ignoring the argument 0.
        assertEquals(10, field.clamp(0), 0);
        assertEquals("10.0", field.getText());
    }

    @Test
    public void inputIsChecked() {
        Field field = new Field();
        field.range(0, 10);
        field.setText("x");
        assertFalse(field.validateInput());
        field.setText("11");
        assertFalse(field.validateInput());
        field.setText("3");
        assertTrue(field.validateInput());
    }
}
