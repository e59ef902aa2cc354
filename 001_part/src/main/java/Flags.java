/**
 * Obfuscator loop flags; they stay 0.
 */
public class Flags {
    public static int mode;
}
