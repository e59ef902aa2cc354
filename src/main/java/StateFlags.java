/**
 * Obfuscator loop flag; it stays false.
 */
public class StateFlags {
    public static boolean flag;
}
