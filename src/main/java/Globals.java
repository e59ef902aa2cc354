/**
 * Obfuscator loop flag; it stays 0.
 */
public class Globals {
    public static int breakFlag;
}
