/**
 * Obfuscator loop flag; it stays false.
 */
public class Config4 {
    public static boolean singlePass;
}
