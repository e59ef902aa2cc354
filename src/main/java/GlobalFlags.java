/**
 * Obfuscator loop flags; they stay false/0.
 */
public class GlobalFlags {

    public static boolean flag;
    public static boolean stopEarly;
    public static int mode;
}
