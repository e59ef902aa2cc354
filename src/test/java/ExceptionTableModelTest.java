/*
 * Builds an ExceptionTableModel from a fresh exception and checks that it has one row per stack
 * frame. It also checks the class, line-number text, method and an empty fifth cell for the top
 * frame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExceptionTableModelTest {

    @Test
    public void rowsAreStackFrames() {
        Exception ex = new Exception();
        ExceptionTableModel model = new ExceptionTableModel(ex);
        StackTraceElement top = ex.getStackTrace()[0];
        assertEquals(ex.getStackTrace().length, model.getRowCount());
        assertEquals(top.getClassName(), model.getValueAt(0, 0));
        // The line number appears as a String, not an int.
        assertEquals(Integer.toString(top.getLineNumber()), model.getValueAt(0, 2));
        assertEquals(top.getMethodName(), model.getValueAt(0, 3));
        assertEquals("", model.getValueAt(0, 4));
    }
}
