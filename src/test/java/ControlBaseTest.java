/*
 * Checks that ControlBase.handleEvent refreshes the control once and notifies an added listener
 * with the control as the source.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.swing.JComponent;

import org.junit.Test;

public class ControlBaseTest {

    /**
     * Minimal ControlBase that counts its refresh calls and builds no component.
     */
    static class Control extends ControlBase {
        int refreshed;
        Control() { super(null, "tag", "label", -2, 3); }
        public JComponent createComponent() { return null; }
        public void refresh() { refreshed++; }
    }

    @Test
    public void eventRefreshesAndNotifiesListeners() {
        Control control = new Control();
        ArrayList<Object> seen = new ArrayList<Object>();
        // The listener records each source it receives.
        ControlListener listener = (source, data) -> seen.add(source);
        control.addListener(listener);
        control.handleEvent("x");
        assertEquals(1, control.refreshed);
        assertEquals(1, seen.size());
        assertSame(control, seen.get(0));
    }
}
