/**
 * A record gathered for a profile point: its samples as 16-bit values times scale, and its three header values.
 */
public class Signal {
	public short[] values;
	public float scale;
	public int primaryValue;
	public int secondaryValue;
	public int extraValue;
}
