/**
 * Obfuscator loop flag; stays 0.
 */
public class Flags2 {
    public static int guard;
}
