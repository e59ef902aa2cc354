/*
 * Registers a listener on the static EventBus and posts one event. The listener receives the type,
 * the same sender object and the info value in that order.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void postedEventReachesListener() {
        ArrayList<Object> got = new ArrayList<Object>();
        Object sender = new Object();
        // The listener is added to static state, so it stays registered for any later test in the
        // same JVM.
        EventBus.addListener(new Listener() {
            public void onModelEvent(EventType type, Object source, Object info) {
                got.add(type);
                got.add(source);
                got.add(info);
            }
        });
        EventBus.post(EventType.TraceTableReloaded, sender, 3);
        assertEquals(3, got.size());
        assertEquals(EventType.TraceTableReloaded, got.get(0));
        assertSame(sender, got.get(1));
        // The posted 3 arrives as an Integer, so equals compares it with the boxed 3.
        assertEquals(3, got.get(2));
    }
}
