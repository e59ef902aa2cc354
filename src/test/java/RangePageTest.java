/*
 * Two RangePage instances share one ImportSettings; a page only checks its fields once enabled,
 * and applySelection writes into the first or second range fields by the order in which the pages
 * were made.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RangePageTest {

    @Test
    public void aUsedRangeNeedsMinNotAboveMaxAndPagesFillTheirRangeInOrder() {
        ImportSettings context = new ImportSettings();
        RangePage first = new RangePage("", context);
        RangePage second = new RangePage("", context);
        second.minField.setText("4");
        second.maxField.setText("x");
        // Unchecked, the page ignores the unreadable maximum.
        assertTrue(second.isInputValid());
        second.enableCheck.setSelected(true);
        assertFalse(second.isInputValid());
        second.maxField.setText("3");
        assertFalse(second.isInputValid());
        second.maxField.setText("4");
        assertTrue(second.isInputValid());
        // The second page is applied first, yet each still fills its own fields, so the slot
        // follows creation order rather than apply order.
        second.applySelection();
        first.applySelection();
        assertTrue(context.secondRangeEnabled);
        assertEquals(4.0f, context.secondRangeMin, 0.0f);
        assertFalse(context.firstRangeEnabled);
    }
}
