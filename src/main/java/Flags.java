/**
 * Obfuscator loop flags; they stay 0/false.
 */
public class Flags {
    public static int mode;
    public static boolean debug;
    public static boolean flipped;
}
