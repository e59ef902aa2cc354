/*
 * Tests Paginator splitting a DataSet into pages by count and into groups by a column's value.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PaginatorTest {

    /**
     * The Int column "t"/"g" cycles 0, 1, 2, 0, … over the records, so value 0 is found at indices
     * 0, 3, 6.
     */
    static DataSet data(int count) throws Exception {
        DataSet data = new DataSet();
        int col = data.getColumns().addColumn("t", "g", DataType.Int);
        for (int i = 0; i < count; i++) {
            data.addRecord().getRow().setInt(col, i % 3);
        }
        return data;
    }

    @Test
    public void paginateSplitsIntoPagesOfAtLeastTen() throws Exception {
        Paginator pages = new Paginator();
        pages.setDataSet(data(25));
        // Asked for 4 pages of 25 records, the pages are 10, 10 and 5, since no page holds fewer
        // than ten except the last.
        pages.paginate(4);
        assertEquals(3, pages.items.size());
        assertEquals(10, pages.items.get(0).dataset.size());
        assertEquals(5, pages.items.get(2).dataset.size());
    }

    @Test
    public void groupByMakesOnePagePerValue() throws Exception {
        Paginator pages = new Paginator();
        pages.setDataSet(data(7));
        pages.groupBy("t", "g");
        assertEquals(3, pages.items.size());
        assertEquals(3, pages.items.get(0).dataset.size());
        assertEquals(2, pages.items.get(2).groupValue);
    }
}
