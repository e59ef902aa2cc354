/*
 * Reads and rewrites per-frame binary files of float records that sit beside a base path, using
 * sizes and tuning values loaded from a settings file. load must succeed first: it sets the ready
 * flag, the file path prefix and the record geometry that every other method relies on. Each
 * frame's stride file holds rowCount records of stride floats, and float columns 2 to 5 carry four
 * channel values. appendPoints and buildSeries plot channel values at cell positions taken from
 * secondSeries. saveTable and invalidate write channel columns back, and loadTable joins a
 * per-frame vector file with the stride file into a DataSet.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SeriesFileStore {
    /**
     * Stays false until load gets through every settings read; the file methods return early while
     * it is false.
     */
    protected boolean ready = false;
    protected String baseName;
    protected Layer firstSeries;
    protected Layer secondSeries;
    protected String pathPrefix;
    protected Message settings = new Message();
    /**
     * rowCount records per frame file; vectorLength and stride are counts of 4-byte floats per
     * record in the vector file and the stride file.
     */
    protected int rowCount;
    protected int vectorLength;
    protected int stride;
    protected float scale;
    protected float threshold;
    /**
     * Table of path suffixes, settings keys and column names, filled once by decode when the class
     * loads and used by index everywhere below.
     */
    private final static String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n += 1) {
            strings[n] = decode(encoded[n]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n += 1) {
            int key;
            // The key cycles by position as 4, 1, 19, 91, 1, so the character at index 7 (7 % 5 =
            // 2) is XORed with 19; applying decode twice returns the input.
            switch (n % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // intern hands back the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Derives every file path from base, so calling load again with another base re-targets the
     * whole store.
     */
    public void load(String base) {
        try {
            // Cleared first so that a failed reload leaves the store unusable rather than
            // half-updated with stale geometry.
            ready = false;
            baseName = base;
            pathPrefix = baseName + strings[8];
            String seriesBase = base + strings[5];
            firstSeries = new Layer(seriesBase);
            secondSeries = new Layer(base + strings[10]);
            String settingsPath = base + strings[12];
            settings.readFrom(settingsPath);
            threshold = (float)settings.getDouble(strings[9]);
            scale = (float)settings.getDouble(strings[13]);
            rowCount = settings.getInt(strings[11]);
            vectorLength = settings.getInt(strings[7]);
            stride = settings.getInt(strings[6]);
            // Reached only if each layer and all five settings values loaded without throwing.
            ready = true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Adds one point per record whose channel value in this frame's stride file exceeds 1, and
     * returns how many were added; it returns 0 when not ready, when the file is absent, or on any
     * error.
     */
    public int appendPoints(int channel , Layer series , int frame) {
        try {
            if (!ready) {
                return 0;
            }
            int points = 0;
            String path = pathPrefix + Integer.toString(frame) + strings[3];
            if (!FileUtil.exists(path)) {
                return 0;
            }
            // Four bytes per float times stride floats per record times rowCount records, so 100
            // rows with stride 8 read 3200 bytes.
            int size = rowCount * 4 * stride;
            ByteBuffer buffer = BufferFactory.allocate(1, size);
            RandomAccessFile file = new RandomAccessFile(path, strings[0]);
            file.read(buffer.array(), 0, size);
            file.close();
            for (int row = 0; row < rowCount; row += 1) {
                int col = 2 + channel;
                int baseOffset = row * 4 * stride;
                // Channel values start at float column 2; for row 3, channel 1 and stride 8,
                // baseOffset is 3*4*8 = 96 and offset is 96 + 3*4 = 108.
                int offset = baseOffset + col * 4;
                // Record rows map to cell indices shifted by secondSeries' offset, so row 0 is
                // cell getBaseIndex().
                double dx = secondSeries.getCellX(frame, row + getBaseIndex());
                double dy = secondSeries.getCellY(frame, row + getBaseIndex());
                float weight = buffer.getFloat(offset);
                try {
                    // Values of 1 or less, including the -9999 that invalidate writes, add no
                    // point.
                    if (weight > 1.0f) {
                        series.addPoint(dx, dy, weight, 1.0f);
                        points += 1;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }
            return points;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return 0;
    }

    /**
     * Collects the channel's points over every frame of secondSeries into a fresh layer; it
     * returns null when no point qualified or on error, including before load, when secondSeries
     * is still null.
     */
    public Layer buildSeries(int channel) {
        try {
            Layer series = AppContext.getInstance().newLayer();
            series.clear();
            int points = 0;
            // Inclusive bounds, so first frame 0 and last frame 9 visit ten frames.
            for (int frame = getMinIndex(); frame <= getMaxIndex(); frame += 1) {
                points += appendPoints(channel, series, frame);
            }
            if (points < 1) {
                return null;
            }
            series.setSymbolSize(4);
            series.refresh();
            return series;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }

    /**
     * Copies the four channel columns of selection into this frame's stride file in place, row by
     * row; selection needs at least rowCount records, and float columns 0 and 1 keep their file
     * values.
     */
    public void saveTable(DataSet selection, int frame) {
        try {
            if (!ready) {
                return;
            }
            String path = pathPrefix + Integer.toString(frame) + strings[3];
            if (!FileUtil.exists(path)) {
                return;
            }
            int size = rowCount * stride * 4;
            ByteBuffer buffer = BufferFactory.allocate(0, size);
            RandomAccessFile file = new RandomAccessFile(path, strings[0]);
            file.read(buffer.array(), 0, size);
            file.close();
            int maxChannels = 4;
            int[] columns = new int[maxChannels + 2];
            // The indices that addColumn returns are what getFloat uses below; columns[0] and
            // columns[1] are registered but never written back.
            columns[0] = selection.getColumns().addColumn(strings[1], 
                strings[4], 
                DataType.Double);
            columns[1] = selection.getColumns().addColumn(strings[1], 
                strings[2], 
                DataType.Double);
            for (int i = 0; i < maxChannels; i += 1) {
                String columnName = ColumnNames.channelName(i + 1);
                columns[i + 2] = selection.getColumns().addColumn(strings[1], 
                    columnName, DataType.Double);
            }
            for (int row = 0; row < rowCount; row += 1) {
                Row selRow = selection.get(row).getRow();
                int baseOffset = row * 4 * stride;
                // Only float columns 2 to 5 are overwritten.
                for (int col = 2; col < maxChannels + 2; col += 1) {
                    int offset = baseOffset + col * 4;
                    buffer.putFloat(offset, 
                        selRow.getFloat(columns[col]));
                }
            }
            // Reopened and written from position 0, so just the first size bytes are replaced and
            // any bytes after them stay.
            RandomAccessFile outFile = new RandomAccessFile(path, strings[0]);
            outFile.write(buffer.array(), 0, size);
            outFile.close();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Averages absolute values, so {1, -3} gives 2; an empty array divides by zero in float
     * arithmetic and yields NaN, not an exception.
     */
    public float meanAbs(float[] data) {
        try {
            float sum = 0;
            for (int i = 0; i < data.length; i += 1) {
                sum += Math.abs(data[i]);
            }
            sum /= data.length;
            return sum;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return 0;
    }

    /**
     * Runs invalidate for this channel on every frame from the first to the last of secondSeries.
     */
    public void invalidateAll(int channel) {
        try {
            for (int frame = getMinIndex(); frame <= getMaxIndex(); frame += 1) {
                invalidate(channel, frame);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Overwrites one channel of every record in this frame's stride file with -9999, which
     * appendPoints then skips.
     */
    public void invalidate(int channel, int frame) {
        try {
            if (!ready) {
                return;
            }
            String path = pathPrefix + Integer.toString(frame) + strings[3];
            if (!FileUtil.exists(path)) {
                return;
            }
            int size = rowCount * 4 * stride;
            ByteBuffer buffer = BufferFactory.allocate(1, size);
            RandomAccessFile file = new RandomAccessFile(path, strings[0]);
            file.read(buffer.array(), 0, size);
            file.close();
            for (int row = 0; row < rowCount; row += 1) {
                int col = 2 + channel;
                int baseOffset = row * 4 * stride;
                int offset = baseOffset + col * 4;
                buffer.putFloat(offset, -9999);
            }
            RandomAccessFile file2 = new RandomAccessFile(path, strings[0]);
            file2.write(buffer.array(), 0, size);
            file2.close();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Returns an empty DataSet when not ready or when either frame file is missing, and null if
     * reading throws.
     */
    public DataSet loadTable(int frame) {
        try {
            DataSet tab = new DataSet();
            if (!ready) {
                return tab;
            }
            String path = pathPrefix + Integer.toString(frame) + strings[15];
            String strideFile = pathPrefix + Integer.toString(frame) + strings[3];
            if (!FileUtil.exists(path)) {
                return tab;
            }
            if (!FileUtil.exists(strideFile)) {
                return tab;
            }
            // The two files have different record widths: vectorLength floats per record here,
            // stride floats in the stride file.
            int bufSize = rowCount * 4 * vectorLength;
            int strideSize = rowCount * 4 * stride;
            ByteBuffer buffer = BufferFactory.allocate(0, bufSize);
            ByteBuffer sBuffer = BufferFactory.allocate(1, strideSize);
            RandomAccessFile file = new RandomAccessFile(path, strings[0]);
            file.read(buffer.array(), 0, bufSize);
            file.close();
            RandomAccessFile file2 = new RandomAccessFile(strideFile, strings[0]);
            file2.read(sBuffer.array(), 0, strideSize);
            file2.close();
            // One array is refilled for each row and handed to setValues each time.
            float[] values = new float[vectorLength];
            int timeCol = tab.getColumns().addColumn(strings[1], strings[17], DataType.Int);
            int indCol = tab.getColumns().addColumn(strings[1], strings[14], DataType.Int);
            int xCol = tab.getColumns().addColumn(strings[1], strings[18], DataType.Double);
            int yCol = tab.getColumns().addColumn(strings[1], strings[16], DataType.Double);
            int maxChannels = 4;
            int[] columns = new int[maxChannels + 2];
            columns[0] = tab.getColumns().addColumn(strings[1],
                strings[4], DataType.Double);
            columns[1] = tab.getColumns().addColumn(strings[1],
                strings[2], DataType.Double);
            for (int i = 0; i < maxChannels; i += 1) {
                String columnName = ColumnNames.channelName(i + 1);
                columns[i + 2] = tab.getColumns().addColumn(strings[1], columnName, DataType.Double);
            }
            float minVal = Float.MAX_VALUE;
            float maxVal = Float.MIN_VALUE;
            for (int row = 0; row < rowCount; row += 1) {
                Series record = tab.addRecord();
                Row recRow = record.getRow();
                recRow.setInt(timeCol, frame);
                // Index column holds the shifted cell index, matching the cell used for x and y.
                recRow.setInt(indCol, row + getBaseIndex());
                double dx = secondSeries.getCellX(frame, row + getBaseIndex());
                double dy = secondSeries.getCellY(frame, row + getBaseIndex());
                recRow.setDouble(xCol, dx);
                recRow.setDouble(yCol, dy);
                int baseOffset = row * 4 * vectorLength;
                for (int i = 0; i < vectorLength; i += 1) {
                    int offset = baseOffset + i * 4;
                    values[i] = buffer.getFloat(offset);
                }
                baseOffset = row * 4 * stride;
                // All six leading stride columns are copied, including 0 and 1, which saveTable
                // never writes.
                for (int col = 0; col < maxChannels + 2; col += 1) {
                    int offset = baseOffset + col * 4;
                    float val = sBuffer.getFloat(offset);
                    recRow.setDouble(columns[col], val);
                }
                float mean = meanAbs(values);
                minVal = Math.min(minVal, mean);
                maxVal = Math.max(maxVal, mean);
                record.getBuffer().setValues(values, vectorLength);
                record.getBuffer().setThreshold(threshold);
                record.getBuffer().setScale(scale);
            }
            // One legend entry per channel, in channel order 1 to 4.
            tab.getLegend().addEntry(ColumnNames.channelName(1) , Color.black , 5 , MarkerShape.FilledSquare);
            tab.getLegend().addEntry(ColumnNames.channelName(2) , Color.magenta , 5 , MarkerShape.FilledSquare);
            tab.getLegend().addEntry(ColumnNames.channelName(3) , Color.cyan , 5 , MarkerShape.FilledSquare);
            tab.getLegend().addEntry(ColumnNames.channelName(4) , Color.black , 5 , MarkerShape.FilledSquare);
            return tab;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return null;
    }

    /**
     * The frame range and index shift all come from secondSeries, so these getters need a
     * successful load first.
     */
    public int getBaseIndex() {
        return secondSeries.getOffset();
    }

    public int getMinIndex() {
        return secondSeries.getFirstFrame();
    }

    public int getMaxIndex() {
        return secondSeries.getLastFrame();
    }

    public Layer getSecondSeries() {
        return secondSeries;
    }
}
