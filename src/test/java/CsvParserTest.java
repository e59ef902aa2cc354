import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CsvParserTest {

    @Test
    public void splitKeepsQuotedSeparatorsAndEmptyFields() {
        assertEquals(Arrays.asList("a", "b,c", ""), CsvParser.split("a,\"b,c\",", ','));
        assertEquals(Arrays.asList("x", "y"), CsvParser.split(" x , y", true));
    }

    @Test
    public void nameRules() {
        assertTrue(CsvParser.isValidName("line_1 b-2", true, false));
        assertFalse(CsvParser.isValidName("line 1", false, false));
        assertFalse(CsvParser.isValidName("a.b", true, false));
        assertFalse(CsvParser.isValidName("", true, false));
        String s = CsvParser.sanitize("a/b:c d", true);
        assertEquals("abc d", s);
        assertTrue(CsvParser.isValidName(s, true, false));
        assertEquals("survey 1", CsvParser.clean("survey 1.sgy"));
    }

    @Test
    public void reservedNames() {
        assertTrue(CsvParser.isReserved("com1"));
        assertTrue(CsvParser.isReserved("NUL.txt"));
        assertFalse(CsvParser.isReserved("console"));
    }

    @Test
    public void numberFormats() {
        assertEquals("1.3", CsvParser.format(1.25, 1));
        assertEquals("1.23", CsvParser.formatValue(1.234, 5));
        assertEquals("1235", CsvParser.formatValue(1234.5, 2000));
        assertEquals("1:02:05", CsvParser.formatDuration(3725));
    }
}
