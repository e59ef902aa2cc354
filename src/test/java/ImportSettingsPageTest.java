/*
 * Checks that ImportSettingsPage disables and unselects its dependent fourth option when the main
 * option is switched off. It also checks that applySelection then stores both as off in
 * ImportSettings.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ImportSettingsPageTest {

    @Test
    public void switchingTheMainOptionOffClearsTheDependentOption() {
        ImportSettings context = new ImportSettings();
        ImportSettingsPage panel = new ImportSettingsPage(context);
        panel.enableCheck.doClick();
        panel.fourthCheck.doClick();
        assertTrue(panel.fourthMin.isEnabled());
        // The second click turns the main option off, which must also clear the fourth check and
        // disable its minimum field.
        panel.enableCheck.doClick();
        assertFalse(panel.fourthCheck.isSelected());
        assertFalse(panel.fourthMin.isEnabled());
        // The context changes only when applySelection runs, not on the clicks.
        panel.applySelection();
        assertFalse(context.fourthEnabled);
        assertFalse(context.enabled);
    }
}
