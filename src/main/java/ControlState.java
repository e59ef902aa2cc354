/**
 * Obfuscator loop flag; it stays false.
 */
public class ControlState {
    public static boolean toggle;
}
