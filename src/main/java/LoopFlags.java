/**
 * Obfuscator loop flag; it stays false.
 */
public class LoopFlags {
    public static boolean breakLoops;
}
