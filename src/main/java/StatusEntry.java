/**
 * One message slot of a progress tracker: its text and whether it changed since it was last read.
 */
public class StatusEntry {
	public boolean updated = false;
	public String text = "";

	public StatusEntry(ProgressTracker owner) {
	}
}
