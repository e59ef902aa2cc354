/*
 * Checks that IndexedValues stores at most capacity entries and finds stored keys through lookup,
 * which returns whether a key is stored and leaves its value in found.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IndexedValuesTest {

    @Test
    public void keepsValuesUpToCapacityAndFindsThem() {
        IndexedValues values = new IndexedValues(5);
        // capacity is overridden before allocate, which sizes the storage from it.
        values.capacity = 2;
        values.allocate();
        values.add(7, 1.5f);
        values.add(3, 2.5f);
        // A third add goes past the capacity of 2 and is dropped, so key 9 is not found.
        values.add(9, 3.5f);
        assertEquals(2, values.count);
        assertTrue(values.lookup(3));
        assertEquals(2.5f, values.found, 0f);
        assertFalse(values.lookup(9));
    }
}
