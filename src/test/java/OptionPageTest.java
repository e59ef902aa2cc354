/*
 * OptionPage accepts any rate text until the override box is checked, then needs a positive rate;
 * applySelection copies the override flag, rate and crop values into ImportSettings.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionPageTest {

    @Test
    public void anOverridingSampleRateMustBePositive() {
        ImportSettings context = new ImportSettings();
        OptionPage page = new OptionPage(context);
        page.rateField.setText("-2");
        assertTrue(page.isInputValid());
        page.rateCheck.setSelected(true);
        assertFalse(page.isInputValid());
        page.rateField.setText("500");
        // The assertions below show that cropFields[2] feeds cropTop.
        page.cropFields[2].setText("7");
        assertTrue(page.isInputValid());
        page.applySelection();
        assertTrue(context.overrideSampleRate);
        assertEquals(500.0f, context.sampleRate, 0.0f);
        assertEquals(7, context.cropTop);
    }
}
