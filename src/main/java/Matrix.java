/**
 * Dense float matrix stored row by row, offering zero, copy, random and identity creation,
 * transpose, element-wise add and subtract, an equality test, a product, a linear solve by
 * Gaussian elimination, and printing. Every method that returns a Matrix builds a new one and
 * leaves its operands unchanged. Size mismatches throw a RuntimeException carrying messages[0], a
 * text from the table the static initializer builds. Every loop ends after one pass whenever
 * Layer.flowFlag is non-zero.
 */
public class Matrix {
    private static final String[] messages;
    /**
     * Indexed as data[row][col]; rows and cols hold the sizes the constructors gave it.
     */
    public float[][] data;

    public int cols;

    public int rows;

    public Matrix(int numRows, int numCols) {
        this.rows = numRows;
        this.cols = numCols;
        // A new float array starts zero-filled, which identity and multiply rely on.
        this.data = new float[numRows][numCols];
    }

    public Matrix(float[][] values) {
        int flag = Layer.flowFlag;
        this.rows = values.length;
        // Needs at least one row, since the column count is taken from the first row. A later row
        // that is shorter throws ArrayIndexOutOfBoundsException, and extra entries in a longer row
        // are ignored.
        this.cols = values[0].length;
        this.data = new float[this.rows][this.cols];
        int rowNum = 0;
        while (rowNum < this.rows) {
            int colNum = 0;
            while (colNum < this.cols) {
                // Entries are copied one by one, so the new matrix shares no row arrays with
                // values.
                this.data[rowNum][colNum] = values[rowNum][colNum];
                colNum++;
                if (flag != 0) {
                    break;
                }
            }
            rowNum++;
            if (flag != 0) {
                return;
            }
        }
    }

    private Matrix(Matrix value) {
        // Deep copy, used by solve so elimination can rewrite and swap rows of its working copies.
        this(value.data);
    }

    public static Matrix randomMatrix(int numRows, int numCols) {
        int flag = Layer.flowFlag;
        Matrix R = new Matrix(numRows, numCols);
        int i = 0;
        while (i < numRows) {
            int j = 0;
            while (j < numCols) {
                R.data[i][j] = (float) Math.random();
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    public static Matrix identity(int numRows) {
        int flag = Layer.flowFlag;
        Matrix R = new Matrix(numRows, numRows);
        int i = 0;
        while (i < numRows) {
            // Only the diagonal is set; every other entry keeps the zero the constructor filled
            // in.
            R.data[i][i] = 1.0f;
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    private void swapRows(int row1, int row2) {
        // Swaps the row array references rather than their contents.
        float[] tmp = this.data[row1];
        this.data[row1] = this.data[row2];
        this.data[row2] = tmp;
    }

    public Matrix transpose() {
        int flag = Layer.flowFlag;
        // A rows x cols matrix gives a cols x rows result; entry (i, j) goes to (j, i).
        Matrix R = new Matrix(this.cols, this.rows);
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                R.data[j][i] = this.data[i][j];
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    public Matrix add(Matrix value) {
        int flag = Layer.flowFlag;
        if (value.rows != this.rows || value.cols != this.cols) {
            throw new RuntimeException(messages[0]);
        }
        Matrix R = new Matrix(this.rows, this.cols);
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                R.data[i][j] = this.data[i][j] + value.data[i][j];
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    public Matrix subtract(Matrix value) {
        int flag = Layer.flowFlag;
        if (value.rows != this.rows || value.cols != this.cols) {
            throw new RuntimeException(messages[0]);
        }
        Matrix R = new Matrix(this.rows, this.cols);
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                R.data[i][j] = this.data[i][j] - value.data[i][j];
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    public boolean isEqual(Matrix value) {
        int flag = Layer.flowFlag;
        // Mismatched sizes throw rather than return false.
        if (value.rows != this.rows || value.cols != this.cols) {
            throw new RuntimeException(messages[0]);
        }
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // Floats are compared exactly, with no tolerance; the first differing entry
                // returns false.
                if (this.data[i][j] != value.data[i][j]) {
                    return false;
                }
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                return true;
            }
        }
        return true;
    }

    public Matrix multiply(Matrix value) {
        int flag = Layer.flowFlag;
        if (this.cols != value.rows) {
            throw new RuntimeException(messages[0]);
        }
        // The result is rows x value.cols. Each entry starts at 0 and sums row i of this times
        // column j of value; for example [[1,2]] times [[3],[4]] gives [[11]].
        Matrix R = new Matrix(this.rows, value.cols);
        int i = 0;
        while (i < R.rows) {
            int j = 0;
            while (j < R.cols) {
                int k = 0;
                while (k < this.cols) {
                    R.data[i][j] = R.data[i][j] + (this.data[i][k] * value.data[k][j]);
                    k++;
                    if (flag != 0) {
                        break;
                    }
                }
                j++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return R;
    }

    // Solves this * x = value for a single column by Gaussian elimination with partial pivoting.
    public Matrix solve(Matrix value) {
        int flag = Layer.flowFlag;
        // Needs a square matrix and a single column of matching height.
        if (this.rows != this.cols || value.rows != this.cols || value.cols != 1) {
            throw new RuntimeException(messages[0]);
        }
        Matrix A = new Matrix(this);
        Matrix b = new Matrix(value);
        int i = 0;
        while (i < this.cols) {
            int pivot = i;
            int j = i + 1;
            while (j < this.cols) {
                // Partial pivoting picks the row at or below i with the largest absolute value in
                // column i.
                if (Math.abs(A.data[j][i]) > Math.abs(A.data[pivot][i])) {
                    pivot = j;
                }
                j++;
                if (flag != 0) {
                    break;
                }
            }
            // The same swap is applied to b, so each equation keeps its right-hand side.
            A.swapRows(i, pivot);
            b.swapRows(i, pivot);
            // After pivoting, a zero here means every entry at or below row i in column i is zero;
            // it throws with messages[1].
            if (A.data[i][i] == 0.0d) {
                throw new RuntimeException(messages[1]);
            }
            // b is updated before A's rows because the A loop sets A.data[aRow][i] to zero, and
            // this update reads that entry.
            int bRow = i + 1;
            while (bRow < this.cols) {
                b.data[bRow][0] = b.data[bRow][0] - ((b.data[i][0] * A.data[bRow][i]) / A.data[i][i]);
                bRow++;
                if (flag != 0) {
                    break;
                }
            }
            int aRow = i + 1;
            while (aRow < this.cols) {
                float factor = A.data[aRow][i] / A.data[i][i];
                int k = i + 1;
                while (k < this.cols) {
                    A.data[aRow][k] = A.data[aRow][k] - (A.data[i][k] * factor);
                    k++;
                    if (flag != 0) {
                        break;
                    }
                }
                // Set to zero outright rather than computed; back substitution reads only entries
                // to the right of the diagonal.
                A.data[aRow][i] = 0.0f;
                aRow++;
                if (flag != 0) {
                    break;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        Matrix x = new Matrix(this.cols, 1);
        // Back substitution runs from the last row up. Example: A=[[1,2],[3,4]] and b=[5,6] swap
        // to [[3,4],[1,2]] and [6,5]. Elimination gives b1=3 and A11=2-4/3≈0.667, so x1=4.5 and
        // x0=(6-4*4.5)/3=-4.
        int row = this.cols - 1;
        while (row >= 0) {
            float dot = 0.0f;
            int col = row + 1;
            while (col < this.cols) {
                dot += A.data[row][col] * x.data[col][0];
                col++;
                if (flag != 0) {
                    break;
                }
            }
            x.data[row][0] = (b.data[row][0] - dot) / A.data[row][row];
            row--;
            if (flag != 0) {
                break;
            }
        }
        return x;
    }

    public void print() {
        int flag = Layer.flowFlag;
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.cols) {
                // Each entry is formatted with messages[2], and a line break ends each row.
                System.out.printf(messages[2], new Object[]{Float.valueOf(this.data[i][j])});
                j++;
                if (flag != 0) {
                    break;
                }
            }
            System.out.println();
            i++;
            if (flag != 0) {
                return;
            }
        }
    }

    // Decodes the message table; each character is XORed with a key chosen by its position.
    static {
        String[] strings = new String[3];
        String[] encoded = {"", "", ""};
        int id = 0;
        while (id < strings.length) {
            char[] cArray = encoded[id].toCharArray();
            int k = 0;
            while (k < cArray.length) {
                int c;
                switch (k % 5) {
                    case 0:
                        c = 127;
                        break;
                    case 1:
                        c = 71;
                        break;
                    case 2:
                        c = 51;
                        break;
                    case 3:
                        c = 2;
                        break;
                    default:
                        c = 31;
                        break;
                }
                cArray[k] = (char) (cArray[k] ^ c);
                k++;
            }
            // Each decoded string keeps the index of its encoded source, so messages[0], [1] and
            // [2] follow the order of encoded.
            strings[id] = new String(cArray).intern();
            id++;
        }
        messages = strings;
    }
}
