import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes records to a trace file (as DataFile reads it): writeHeader starts the file with its text and binary
 * headers, each write appends a record per series: a 240-byte header holding the schema's columns, then the samples
 * as IEEE floats.
 */
public class TraceFileWriter {
    /** The file written. */
    public String outputName = "";
    /** Distance between samples (the binary header holds it times 1000). */
    public float verticalInterval = 1;
    public int numberOfPointsPerTrace;
    /** The trace header fields written, each from the series' column of that table and name. */
    public ColumnSchema columnSchema = new ColumnSchema();

    /** Creates the file: an empty text header and the binary header (sample interval, sample count, IEEE format). */
    public void writeHeader() throws Exception {
        ByteBuffer header = ByteBuffer.allocate(3600);
        header.putShort(3216, (short) Math.round(verticalInterval * 1000));
        header.putShort(3220, (short) numberOfPointsPerTrace);
        header.putShort(3224, (short) DataFile.Format.IeeeFloat.code);
        try (RandomAccessFile file = new RandomAccessFile(outputName, "rw")) {
            file.setLength(0);
            file.write(header.array());
        }
    }

    /** Appends a record per series of the data set; with headersOnly, without the samples. */
    public void write(DataSet data, boolean headersOnly) throws Exception {
        int samples = headersOnly ? 0 : numberOfPointsPerTrace;
        try (RandomAccessFile file = new RandomAccessFile(outputName, "rw")) {
            file.seek(file.length());
            for (int i = 0; i < data.size(); i++) {
                Series series = data.get(i);
                ByteBuffer record = ByteBuffer.allocate(240 + 4 * samples);
                for (ColumnDescriptor column : columnSchema.columns) {
                    int index = data.getColumns().indexOf(column.group, column.name);
                    if (index < 0) continue;
                    double value = series.getRow().getDouble(index);
                    if (column.storedType == DataType.Short) record.putShort(column.offset, (short) Math.round(value));
                    else if (column.storedType == DataType.Float) record.putFloat(column.offset, (float) value);
                    else record.putInt(column.offset, (int) Math.round(value));
                }
                float[] values = new float[samples];
                series.getBuffer().read(values);
                for (int k = 0; k < samples; k++) record.putFloat(240 + 4 * k, values[k]);
                file.write(record.array());
            }
        }
    }
}
