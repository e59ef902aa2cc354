import static org.junit.Assert.*;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ToolMenuTest {

    @Test
    public void resetItemSetsViewPreferencesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext3 context = AppContext3.getInstance();
            context.setDistance(7.0);
            context.setUseAngle(true);
            ToolMenu menu = new ToolMenu(new JMenuBar());
            menu.resetItem.doClick();
            assertEquals(0.0, context.getDistance(), 0.0);
            assertFalse(context.isUseAngle());
        });
    }
}
