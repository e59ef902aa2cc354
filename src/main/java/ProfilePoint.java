import java.util.ArrayList;

/**
 * A point of a line profile: its place, the file holding the records gathered around it, and the records not written yet.
 */
public class ProfilePoint {
	public int index;
	public int recordCount;
	public double x;
	public double y;
	public String filePath;
	public ArrayList<Signal> pending = new ArrayList<Signal>();
}
