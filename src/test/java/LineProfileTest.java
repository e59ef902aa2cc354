import static org.junit.Assert.*;

import org.junit.Test;

public class LineProfileTest {

    /** An opened profile of one point placed its point at NaN (0/0 step). */
    @Test
    public void onePointProfileHasNoStep() {
        assertEquals(0.0, LineProfile.stepBetween(100.0, 100.0, 1), 0.0);
        assertEquals(25.0, LineProfile.stepBetween(0.0, 100.0, 5), 0.0);
    }
}
