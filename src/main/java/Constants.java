/**
 * Obfuscator loop flags; they stay 0.
 */
public class Constants {
    public static int flowFlag;
    public static int mode;
}
