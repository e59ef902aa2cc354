/*
 * Holds a set of sample records, each an int index, an int label, a float weight and a float
 * value, kept as four parallel arrays beside two origin doubles. Records either begin in a
 * column-based row table, filled by the coordinate constructor's caller or by the legacy reader,
 * and are copied into the arrays by readFromStore, or they are read straight into the arrays from
 * the packed file format. writeTo always emits the packed format, so a file in the older layout
 * comes back in the newer one after a load and a save. Read failures are logged and rethrown,
 * while write failures are only logged.
 */
import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SampleTable {
    /**
     * Origin pair, stored in both file formats as two doubles directly after the version number.
     */
    public double originX;
    public double originY;
    public int capacityHint;
    public int flags;

    /**
     * Row table used only before the arrays are built; it becomes null once readFromStore copies
     * it or when the packed reader runs, so code must not touch it after loading.
     */
    protected DataTable store;
    /**
     * Column handles returned by addColumn; both constructors add the four columns in the same
     * order, and readFromStore relies on these handles to map columns to arrays.
     */
    protected int indexColumn;
    protected int rowColumn;
    protected int weightColumn;
    protected int valueColumn;

    /**
     * Record count; after a successful load each of the four arrays has exactly size entries, and
     * entry i of every array belongs to the same record.
     */
    public int size;
    public int[] indices;
    public int[] labels;
    public float[] weights;
    public float[] values;

    final DataSet owner;

    private static final String[] strings;
    // XOR-decodes the obfuscated string table
    static {
        // The state starts at -1, so the default branch fills slot 0 and each later state fills
        // the next slot, until state 4 fills slot 5 and publishes the array to strings.
        String[] decoded = new String[6];
        String[] target = decoded;
        int slot = 0;

        String chunk = "";
        int nextState = -1;

        decode:
        while (true) {
            int state = nextState;
            char[] chars = chunk.toCharArray();
            int len = chars.length;

            int pos = 0;
            int end = len;
            char[] buf = chars;
            boolean hasMore = len > 1;

            while (true) {
                if (!hasMore) {
                    char[] work = buf;
                    int idx = pos;
                    while (idx < end) {
                        char ch = work[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0: mask = 0x03; break;
                            case 1: mask = 0x30; break;
                            case 2: mask = 0x34; break;
                            case 3: mask = 0x5E; break;
                            default: mask = 0x55; break;
                        }
                        work[idx] = (char) (ch ^ mask);
                        pos = pos + 1;
                        if (end != 0) {
                            break;
                        }
                        work = buf;
                        idx = end;
                    }
                    hasMore = true;
                    continue;
                }
                if (end <= pos) {
                    String str = new String(buf).intern();

                    switch (state) {
                        case 0:
                            target[slot] = str;
                            target = decoded;
                            slot = 2;
                            chunk = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = str;
                            target = decoded;
                            slot = 3;
                            chunk = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = str;
                            target = decoded;
                            slot = 4;
                            chunk = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = str;
                            target = decoded;
                            slot = 5;
                            chunk = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[slot] = str;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = str;
                            target = decoded;
                            slot = 1;
                            chunk = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                hasMore = false;
            }
        }
    }

    /**
     * Arrays stay null and size stays 0 until readFromStore runs after rows are added to store;
     * construction errors are logged rather than thrown, so a failure can leave some column
     * handles unset.
     */
    public SampleTable(DataSet dataset, double x, double y) {
        owner = dataset;
        this.store = new ArrayDataTable();
        this.size = 0;
        try {
            this.store = new ArrayDataTable();

            this.originX = x;
            this.originY = y;

            // Same column order as the file reader, so both paths yield identical handles for
            // readFromStore.
            indexColumn = store.addColumn(strings[3], DataType.Int);
            rowColumn = store.addColumn(strings[4], DataType.Int);
            weightColumn = store.addColumn(strings[5], DataType.Float);
            valueColumn = store.addColumn(strings[1], DataType.Float);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * The file pointer must sit at the start of a saved table; on return it rests just after the
     * table's last record.
     */
    public SampleTable(DataSet dataset, RandomAccessFile raf) throws Exception {
        boolean cachedWrtBf = Flags.flipped;
        owner = dataset;
        this.store = new ArrayDataTable();
        size = 0;
        read:
        {
            try {
                // file magic, then the format version (1000: row table, 1001: packed arrays)
                int version = raf.readInt();
                try {
                    // Rejects anything that does not begin with the table's magic number before
                    // any column or record is read.
                    if (version != 876332) {
                        throw new Exception(strings[2]);
                    }
                } catch (Exception e) {
                    throw e;
                }

                version = raf.readInt();

                indexColumn = store.addColumn(strings[3], DataType.Int);
                rowColumn = store.addColumn(strings[4], DataType.Int);
                weightColumn = store.addColumn(strings[5], DataType.Float);
                valueColumn = store.addColumn(strings[1], DataType.Float);

                try {
                    // Legacy layout: each record is stored as int, int, float, float and is routed
                    // through the row table before being copied into the arrays.
                    if (version == 1000) {
                        originX = raf.readDouble();
                        originY = raf.readDouble();

                        size = raf.readInt();
                        int nn;
                        int i = 0;

                        while (i < size) {
                            nn = store.addRow();
                            store.setInt(nn, indexColumn, raf.readInt());
                            store.setInt(nn, rowColumn, raf.readInt());
                            store.setFloat(nn, weightColumn, raf.readFloat());
                            store.setFloat(nn, valueColumn, raf.readFloat());
                            ++i;
                            if (cachedWrtBf) {
                                break;
                            }
                        }

                        // Converts the rows just read into the arrays and releases the row table.
                        readFromStore();

                        if (!cachedWrtBf) {
                            break read;
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }

                int nn;

                try {
                    // Only the packed layout is accepted from here on; any version other than 1000
                    // or 1001 raises an exception carrying a message from the string table.
                    if (version != 1001) {
                        throw new Exception(strings[0]);
                    }
                } catch (Exception e) {
                    throw e;
                }

                // The packed layout fills the arrays directly and never uses the row table.
                store = null;

                originX = raf.readDouble();
                originY = raf.readDouble();

                size = raf.readInt();
                // Each packed record takes 16 bytes, so with 100 bytes left in the file size may
                // be at most 6; a negative count or a larger one is reported as EOF before any
                // allocation.
                if (size < 0 || size > (raf.length() - raf.getFilePointer()) / 16) {
                    throw new EOFException();
                }

                indices = new int[size];
                labels = new int[size];
                weights = new float[size];
                values = new float[size];

                // 4 bytes each for index and label, plus 4 each for weight and value; 3 records
                // need a 48-byte buffer.
                nn = 16 * size;
                ByteBuffer bb = BufferFactory.allocate(0, nn);
                raf.read(bb.array(), 0, nn);

                nn = 0;
                // Decodes fields in the same order writeTo packs them: index, label, weight,
                // value.
                while (nn < size) {
                    indices[nn] = bb.getInt();
                    labels[nn] = bb.getInt();
                    weights[nn] = bb.getFloat();
                    values[nn] = bb.getFloat();
                    ++nn;
                    if (cachedWrtBf) {
                        break;
                    }
                }

                try {
                    if (!cachedWrtBf) {
                        break read;
                    }
                } catch (Exception e) {
                    try {
                        throw e;
                    } catch (Exception e2) {
                        throw e2;
                    }
                }

                throw new Exception(strings[0]);
            } catch (Exception e) {
                ErrorLog.log(e);
                throw e;
            }
        }
        try {
            if (!App.ready) return;
        } catch (Exception e) {
            try {
                throw e;
            } catch (Exception e2) {
                throw e2;
            }
        }
        Flags.flipped = !cachedWrtBf;
    }

    /**
     * Copies every row of store into freshly allocated arrays, using the column handles to pick
     * each field, then discards store; with no store it returns at once and leaves the arrays
     * untouched.
     */
    public void readFromStore() {
        boolean cachedWrtBf = Flags.flipped;
        try {
            if (store == null) {
                return;
            }
            // The row count becomes the record count, replacing any size set earlier.
            size = store.getRowCount();

            if (size < 0) {
                return;
            }

            indices = new int[size];
            labels = new int[size];
            weights = new float[size];
            values = new float[size];
            int nn;
            int i = 0;

            while (i < size) {
                nn = i;
                indices[nn] = store.getInt(nn, indexColumn);
                labels[nn] = store.getInt(nn, rowColumn);
                weights[nn] = store.getFloat(nn, weightColumn);
                values[nn] = store.getFloat(nn, valueColumn);
                ++i;
                if (cachedWrtBf) {
                    break;
                }
            }

            // Dropping the table makes later calls return immediately and leaves the arrays as the
            // only copy of the records.
            store = null;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Writes the magic number, version 1001, both origin doubles, the record count and then the
     * packed records, so the output is always in the format the reading constructor's second
     * branch expects.
     */
    public void writeTo(RandomAccessFile raf) {
        boolean cachedWrtBf = Flags.flipped;
        try {
            int version = 876332;
            raf.writeInt(version);

            version = 1001;
            raf.writeInt(version);

            if (version == 1001) {
                raf.writeDouble(originX);
                raf.writeDouble(originY);

                // Buffer holds 16 bytes per record; for size 3 the records add 48 bytes after a
                // 28-byte header.
                int len = 16 * size;
                ByteBuffer bb = BufferFactory.allocate(0, len);

                raf.writeInt(size);
                // An empty table writes only the 28-byte header and no record block.
                if (size < 1) {
                    return;
                }

                int nn = 0;

                // A do-while is safe here because the check above guarantees at least one record.
                do {
                    bb.putInt(indices[nn]);
                    bb.putInt(labels[nn]);
                    bb.putFloat(weights[nn]);
                    bb.putFloat(values[nn]);
                    ++nn;
                } while (!cachedWrtBf && nn < size);

                raf.write(bb.array(), 0, len);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
