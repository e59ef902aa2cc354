/**
 * Obfuscator loop flags; they stay 0/false.
 */
public class Config {
    public static int flag;
    public static boolean abortLoops;
}
