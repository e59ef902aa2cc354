/**
 * Display settings the LWRS widget hands to its tabs.
 */
public class ProfileSettings {
	public static boolean debugging;       //obfuscator loop flag, stays false
}
