/**
 * Obfuscator loop flag; it stays false.
 */
public class RunFlags {
    public static boolean singlePass;
}
