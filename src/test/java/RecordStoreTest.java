/*
 * RecordStore maps a three-key tuple to a value: a stored value is found by its keys, storing the
 * same keys twice throws, and with useFirstKey off the first key is ignored on both add and
 * lookup.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RecordStoreTest {

    @Test
    public void addedValueIsFoundByItsKeys() throws Exception {
        RecordStore store = new RecordStore();
        store.add(7, 1, 2, 3);
        assertEquals(7, store.lookup(1, 2, 3));
    }

    @Test(expected = Exception.class)
    public void sameKeysTwiceIsRefused() throws Exception {
        RecordStore store = new RecordStore();
        store.add(7, 1, 2, 3);
        store.add(8, 1, 2, 3);
    }

    @Test
    public void unusedFirstKeyIsIgnored() throws Exception {
        RecordStore store = new RecordStore();
        store.useFirstKey = false;
        store.add(7, 1, 2, 3);
        // Looked up with 5 instead of 1, the value 7 is still found.
        assertEquals(7, store.lookup(5, 2, 3));
    }
}
