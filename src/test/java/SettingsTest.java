import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {

    static final String KEY = "SettingsTest.key";

    @After
    public void cleanUp() {
        Settings.prefs.remove(KEY);
    }

    @Test
    public void roundTrip() {
        assertFalse(Settings.contains(KEY));
        assertEquals(2.5, Settings.getDouble(KEY, 2.5), 0);
        Settings.setValue(KEY, 0.75);
        assertTrue(Settings.contains(KEY));
        assertEquals(0.75, Settings.getDouble(KEY, 2.5), 0);
        Settings.setValue(KEY, true);
        assertTrue(Settings.getBoolean(KEY, false));
        Settings.setInt(KEY, 41);
        assertEquals(41, Settings.getInt(KEY, 0));
        Settings.putString(KEY, "a" + File.pathSeparator + "b");
        assertEquals(Arrays.asList("a", "b"), Settings.getList(KEY));
    }

    @Test
    public void emptyList() {
        assertTrue(Settings.getList(KEY).isEmpty());
    }
}
