/**
 * Obfuscator loop flags; they stay false.
 */
public class RuntimeFlags {
    public static boolean flag;
    public static boolean singlePass;
}
