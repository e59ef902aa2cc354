/*
 * Tests Matrix's solve, multiply, add, subtract, transpose, identity and isEqual, and expects
 * RuntimeException for a shape mismatch and for a singular system.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MatrixTest {

    @Test
    public void solveNeedsPivotAndMatchesMultiply() {
        // zero on the first diagonal entry: only works with the row swap
        Matrix a = new Matrix(new float[][] {{0, 2, 1}, {1, 1, 0}, {2, 0, 3}});
        Matrix x = new Matrix(new float[][] {{1}, {-2}, {3}});
        // b is built from a known x: (0·1+2·−2+1·3, 1·1+1·−2+0·3, 2·1+0·−2+3·3) = (−1, −1, 11), so
        // solve must give back (1, −2, 3).
        Matrix b = a.multiply(x);
        Matrix solved = a.solve(b);
        for (int i = 0; i < 3; i++) {
            assertEquals(x.data[i][0], solved.data[i][0], 1e-5);
        }
        // The zero pivot still being in a after solving shows solve's row swaps leave the caller's
        // matrix as it was.
        assertEquals(0f, a.data[0][0], 0f);
    }

    @Test
    public void arithmeticAndShapeChecks() {
        Matrix a = new Matrix(new float[][] {{1, 2, 3}, {4, 5, 6}});
        assertTrue(a.transpose().transpose().isEqual(a));
        assertTrue(a.add(a).subtract(a).isEqual(a));
        assertTrue(Matrix.identity(2).multiply(a).isEqual(a));
        assertFalse(a.isEqual(a.add(a)));
        try {
            // A 2×3 times a 2×3 fails because the inner sizes, 3 and 2, differ.
            a.multiply(a);
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            // Every entry is 1, so both rows are equal and the system has no single solution.
            new Matrix(new float[][] {{1, 1}, {1, 1}}).solve(new Matrix(new float[][] {{1}, {1}}));
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
