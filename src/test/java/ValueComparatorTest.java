/*
 * Sorts three Series by the value in column 1 of each row through ValueComparator and expects
 * ascending order.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class ValueComparatorTest {

    @Test
    public void sortsRecordsByTheChosenValue() throws Exception {
        ArrayList<Series> records = new ArrayList<Series>();
        for (double v : new double[] {3, 1, 2}) {
            Series r = new Series();
            r.getRow().setDouble(1, v);
            records.add(r);
        }
        ValueComparator comparator = new ValueComparator();
        // valueIndex picks the row column compared; the values 3, 1 and 2 sort to 1, 2 and 3.
        comparator.valueIndex = 1;
        Collections.sort(records, comparator);
        assertEquals(1, records.get(0).getRow().getDouble(1), 0);
        assertEquals(3, records.get(2).getRow().getDouble(1), 0);
    }
}
