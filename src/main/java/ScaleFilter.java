/**
 * Abstract float transform with an enabled flag that starts true and disable() clears.
 */
public abstract class ScaleFilter {
	
	protected boolean enabled=true;
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void disable() {
		enabled=false;
	}
	
	public static boolean debugMode=false;
	
	public abstract float transform(float value);
	
}
