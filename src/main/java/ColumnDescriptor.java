/**
 * One trace header column of a ColumnSchema: where it sits in the header (byte offset, stored type)
 * and how it is read (type, scale, valid min/max).
 */
public class ColumnDescriptor {
    public String group;
    public String name;
    public DataType storedType;
    public DataType type;
    public int offset;
    public FillMode fillMode;
    public int count;
    public double scale = 1.0;
    public double min = -Double.MAX_VALUE;
    public double max = Double.MAX_VALUE;
    public boolean visible = true;

    public ColumnDescriptor(String group, String name, DataType storedType, DataType type, int offset, FillMode fillMode, int count) {
        this.group = group;
        this.name = name;
        this.storedType = storedType;
        this.type = type;
        this.offset = offset;
        this.fillMode = fillMode;
        this.count = count;
    }
}
