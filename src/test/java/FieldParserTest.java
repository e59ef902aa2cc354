import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

public class FieldParserTest {

    @Test
    public void textThatIsNoNumberGivesDefault() {
        assertEquals(7.5, FieldParser.parseDouble(new JTextField("abc"), 7.5, 0, 10), 0);
        assertEquals(5, FieldParser.parseInt(new JTextField("12.5"), 5, 0, 100));
    }

    @Test
    public void valueIsKeptWithinMinAndMax() {
        assertEquals(10, FieldParser.parseDouble(new JTextField("1e6"), 1, 0, 10), 0);
        assertEquals(-360, FieldParser.parseInt(new JTextField(" -400 "), 0, -360, 360));
    }
}
