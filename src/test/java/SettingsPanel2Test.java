import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsPanel2Test {

    @Test
    public void switchingTheMainOptionOffClearsTheDependentOption() {
        AppContext2 context = new AppContext2();
        SettingsPanel2 panel = new SettingsPanel2(context);
        panel.enableCheck.doClick();
        panel.fourthCheck.doClick();
        assertTrue(panel.fourthMin.isEnabled());
        panel.enableCheck.doClick();
        assertFalse(panel.fourthCheck.isSelected());
        assertFalse(panel.fourthMin.isEnabled());
        panel.applySelection();
        assertFalse(context.fourthEnabled);
        assertFalse(context.enabled);
    }
}
